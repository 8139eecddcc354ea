// Stand-in for the set-top-box SDK's AdapterManager, which no registry serves: written from this
// repo's callers. The weather server cannot be had, so getRes() reads the weather data file
// weather.json beside this class; the default city is kept in the app's SharedPreferences.
package com.bestv.ott.intf;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bestv.ott.proxy.res.Weather;
import com.bestv.ott.utils.GlobalContext;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hands out the box's resource adapters.
 * <p>
 * weather.json holds "defaultCity" (the city used until setDefaultCity is called) and "cities",
 * which maps each city name to its days, today first: {"weather": text, "weeks": {"Temphigh": ..,
 * "Templow": ..}}. Each day's "weeks" object is handed on as JSON text.
 */
public class AdapterManager {

    private static final String TAG = "AdapterManager";

    /** The weather data file, on the class path beside this class. */
    public static final String WEATHER_FILE = "weather.json";
    /** SharedPreferences file of the default city. */
    public static final String PREFS_NAME = "weather_prefs";
    /** Preference key of the default city. */
    public static final String KEY_DEFAULT_CITY = "default_city";

    private static final AdapterManager INSTANCE = new AdapterManager();

    private final WeatherRes mRes = new WeatherRes();
    private volatile Context mContext;

    private AdapterManager() {
    }

    public static AdapterManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the application Context, for the preferences. */
    public void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            mContext = app != null ? app : context;
        }
    }

    /** The weather resource. */
    public IRes getRes() {
        return mRes;
    }

    private SharedPreferences prefs() {
        Context context = mContext;
        if (context == null) {
            context = GlobalContext.getInstance().getContext();
        }
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Weather read from WEATHER_FILE, loaded once.
     */
    private class WeatherRes implements IRes {

        private JsonObject mData;

        private synchronized JsonObject data() {
            if (mData == null) {
                JsonObject data = null;
                InputStream in = AdapterManager.class.getResourceAsStream(WEATHER_FILE);
                if (in == null) {
                    Log.w(TAG, WEATHER_FILE + " not found");
                } else {
                    try {
                        data = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), JsonObject.class);
                    } catch (Exception e) {
                        Log.w(TAG, "reading " + WEATHER_FILE + ": " + e);
                    } finally {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                mData = data != null ? data : new JsonObject();
            }
            return mData;
        }

        @Override
        public String getDefaultCity() {
            SharedPreferences prefs = prefs();
            String city = prefs == null ? null : prefs.getString(KEY_DEFAULT_CITY, null);
            if (city == null) {
                JsonElement fallback = data().get("defaultCity");
                city = fallback == null || fallback.isJsonNull() ? null : fallback.getAsString();
            }
            return city;
        }

        @Override
        public void setDefaultCity(String city) {
            SharedPreferences prefs = prefs();
            if (prefs == null) {
                Log.w(TAG, "no Context to keep the default city in");
                return;
            }
            if (city == null) {
                prefs.edit().remove(KEY_DEFAULT_CITY).apply();
            } else {
                prefs.edit().putString(KEY_DEFAULT_CITY, city).apply();
            }
        }

        @Override
        public List<Weather> getWeather(String city) {
            if (city == null) {
                return Collections.emptyList();
            }
            JsonObject cities = data().getAsJsonObject("cities");
            JsonElement days = cities == null ? null : cities.get(city.trim());
            if (days == null || !days.isJsonArray()) {
                return Collections.emptyList();
            }
            JsonArray array = days.getAsJsonArray();
            List<Weather> list = new ArrayList<>(array.size());
            for (JsonElement day : array) {
                JsonObject obj = day.getAsJsonObject();
                JsonElement text = obj.get("weather");
                JsonElement weeks = obj.get("weeks");
                list.add(new Weather(city.trim(),
                        text == null || text.isJsonNull() ? null : text.getAsString(),
                        weeks == null || weeks.isJsonNull() ? null : weeks.toString()));
            }
            return list;
        }
    }
}
