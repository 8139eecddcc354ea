// Stand-in for the set-top-box SDK's IRes, which no registry serves: written from this repo's
// callers (LauncherModule) and what ReactResProxy needs.
package com.bestv.ott.intf;

import com.bestv.ott.proxy.res.Weather;

import java.util.List;

/**
 * Resources the box offers; here the weather.
 */
public interface IRes {

    /** The city whose weather the launcher shows. */
    String getDefaultCity();

    /** Keeps city as the default city. */
    void setDefaultCity(String city);

    /** The city's weather, today first; empty for a city there is no weather of. */
    List<Weather> getWeather(String city);
}
