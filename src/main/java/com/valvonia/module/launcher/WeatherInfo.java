/*
 * Holds weather data for the launcher. The Weather class carries one day's condition, temperature,
 * city and day label, and WeatherInfo groups a list of them with a URI and a display index.
 * LauncherModule's WeatherTask fills Weather entries and forwards their condition and temperature.
 */
package com.valvonia.module.launcher;

import android.graphics.drawable.Drawable;

import java.net.URI;
import java.util.ArrayList;

public class WeatherInfo {
    /**
     * Day labels stored in Weather.day, each paired with the matching DayId value.
     */
    public static final String TODAY = "今天";
    public static final String TOMORROW = "明天";
    public static final String DAYAFTERTOMORROW = "后天";




    public enum DayId {
        /** 今天 */
        TODAY,
        /** 明天 */
        TOMORROW,
        /** 后天 */
        DAYAFTERTOMORROW
    }
    public static class Weather {
        /** 温度的id */
        public int    temperatureId;
        /** 温度 */
        public String temperature;

        /** 日期的id */
        public DayId dayId;
        /** 日期文本，今天，明天，后天 */
        public String day;

        /** 城市的id */
        public int    cityId;
        /** 城市名 */
        public String city;

        /** 天气状态id */
        public int    weatherId;
        /** 天气状态文本，如多云 */
        public String weather;


        /** 大天气类型的图标，比如多云，但是没用 */
        public Drawable bigDrawable;
        /** 小天气类型的图标，比如多云的，没用 */
        public Drawable smallDrawable;
        /**
         * Leaves out temperatureId, weatherId and the drawables.
         */
        @Override
        public String toString() {
            return "Weather{" +
                    "temperature='" + temperature + '\'' +
                    ", dayId=" + dayId +
                    ", day='" + day + '\'' +
                    ", cityId=" + cityId +
                    ", city='" + city + '\'' +
                    ", weather='" + weather + '\'' +
                    '}';
        }
    }

    /**
     * Leaves mWeathersList and mUri null.
     */
    public WeatherInfo() {
    }

    /**
     * Copies the entries into a new list, so adding or removing entries on one WeatherInfo does
     * not change the other, while the Weather objects and the URI are shared; index is not copied
     * and starts at 0.
     */
    public WeatherInfo(WeatherInfo info) {
        mWeathersList = new ArrayList<>();
        mWeathersList.addAll(info.mWeathersList);
        mUri = info.mUri;
    }
    public URI mUri;

    /** index，用于天气控件 */
    public int                index         = 0;
    /** weather list */
    public ArrayList<Weather> mWeathersList;

}
