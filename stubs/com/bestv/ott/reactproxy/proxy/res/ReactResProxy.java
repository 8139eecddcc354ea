// Stand-in for the set-top-box SDK's ReactResProxy, which no registry serves: written from this
// repo's callers; hands on to com.bestv.ott.intf.AdapterManager's weather resource and answers
// the weather as JSON text (through JsonUtils).
package com.bestv.ott.reactproxy.proxy.res;

import android.content.Context;

import com.bestv.ott.intf.AdapterManager;
import com.bestv.ott.intf.IRes;
import com.bestv.ott.proxy.res.Weather;
import com.bestv.ott.utils.JsonUtils;

import java.util.List;

/**
 * Default city and weather for JavaScript.
 */
public class ReactResProxy {

    public ReactResProxy(Context context) {
        AdapterManager.getInstance().init(context);
    }

    private IRes res() {
        return AdapterManager.getInstance().getRes();
    }

    public String getDefaultCity() {
        return res().getDefaultCity();
    }

    public void setDefaultCity(String city) {
        res().setDefaultCity(city);
    }

    /**
     * The city's days as a JSON array of {"city", "weather", "weeks"} (weeks being JSON object
     * text), today first; null for a city there is no weather of.
     */
    public String getWeather(String city) {
        List<Weather> list = res().getWeather(city);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return JsonUtils.ObjToJson(list);
    }
}
