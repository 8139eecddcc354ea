// Stand-in for the set-top-box SDK's Weather, which no registry serves: written from this repo's
// callers. One day's weather of one city, as com.bestv.ott.intf.AdapterManager reads it from its
// weather data file.
package com.bestv.ott.proxy.res;

/**
 * One day's weather: the city, the weather text (such as 多云) and the day's details as JSON
 * object text (holding "Temphigh").
 */
public class Weather {

    private String city;
    private String weather;
    private String weeks;

    public Weather(String city, String weather, String weeks) {
        this.city = city;
        this.weather = weather;
        this.weeks = weeks;
    }

    public String getCity() {
        return city;
    }

    public String getWeather() {
        return weather;
    }

    /** The day's details as JSON object text, for example {"Temphigh":"26","Templow":"18"}. */
    public String getWeeks() {
        return weeks;
    }

    @Override
    public String toString() {
        return "Weather{city='" + city + "', weather='" + weather + "', weeks=" + weeks + "}";
    }
}
