/*
 * Drives several small proxies through ExampleHost and compares the exact lines it prints: city
 * and weather, system properties, multi-screen login without a server, the screen saver's two
 * flags, and version checks. lines turns ' into " so expected JSON can be written without escapes.
 * calls turns a "|"-separated script into JSON call lines and runs them in a single host.run, so
 * later calls see what earlier ones wrote. The screen saver test reads the proxy's fields by
 * reflection because those calls print nothing.
 */
package com.valvonia.module.api;

import android.os.Build;

import com.valvonia.module.ExampleHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * ResProxy, SysPropertiesProxy, ReactMultiScreenModule, ScreenSaver and UpgradeProxy through the
 * example host; ' stands for " in lines, | parts calls.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallProxiesTest {

    /**
     * Every ' becomes ", so an expected line cannot hold a real apostrophe.
     */
    private static List<String> lines(String... l) {
        List<String> out = new ArrayList<>();
        for (String s : l) {
            out.add(s.replace('\'', '"'));
        }
        return out;
    }

    /** Runs "Module.method args|Module.method args|...". */
    private static List<String> calls(ExampleHost host, String calls) {
        List<String> js = new ArrayList<>();
        // Splits on a literal "|", which is escaped because split takes a regex.
        for (String c : calls.split("\\|")) {
            // The appended space makes split always yield two parts, even with no arguments. For
            // example, "ResProxy.getDefaultCity " gives the name and "", so p[1] exists and trims
            // to an empty argument list.
            String[] p = (c + " ").split(" ", 2);
            // The argument text is pasted inside [...] as written once ' becomes ", so "'a','b'"
            // becomes ["a","b"] and a bare true stays a JSON boolean.
            js.add("{\"call\":\"" + p[0] + "\",\"args\":[" + p[1].trim().replace('\'', '"') + "]}");
        }
        // All the calls go to one run, and their output lines come back in call order.
        return host.run(js.toArray(new String[0]));
    }

    @Test
    public void defaultCityAndWeather() throws Exception {
        ExampleHost host = ExampleHost.start();
        // Reads the default city, writes another, then reads it back; an unknown city's weather
        // resolves a null "data".
        assertEquals(lines("ResProxy.getDefaultCity resolve {'data':'北京'}", "ResProxy.setDefaultCity resolve 0",
                "ResProxy.getDefaultCity resolve {'data':'上海'}", "ResProxy.getWeather resolve {'data':null}"),
                calls(host, "ResProxy.getDefaultCity|ResProxy.setDefaultCity '上海'|ResProxy.getDefaultCity"
                        + "|ResProxy.getWeather 'nowhere'"));

        String line = calls(host, "ResProxy.getWeather '上海'").get(0);
        // The weather "data" is JSON text of an array of days, so it is parsed again after the
        // prefix is cut off.
        JSONArray days = new JSONArray(new JSONObject(line.replace("ResProxy.getWeather resolve ", "")).getString("data"));
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            // Each day's "weeks" field is itself JSON text and is parsed a third time to reach
            // Temphigh.
            seen.append(day.getString("city") + ' ' + day.getString("weather") + ' '
                    + new JSONObject(day.getString("weeks")).getString("Temphigh") + '|');
        }
        // Each day adds "city weather high|", so three days give three pipe-terminated parts.
        assertEquals("上海 多云 28|上海 阵雨 25|上海 阴 26|", seen.toString());
    }

    @Test
    public void propertySetThenGet() {
        ExampleHost host = ExampleHost.start();
        // An unset property answers the given default, setProperty answers true, and the next read
        // sees the written value.
        assertEquals(lines("SysPropertiesProxy.getProperty resolve {'data':'dflt'}",
                "SysPropertiesProxy.setProperty resolve {'data':true}",
                "SysPropertiesProxy.getProperty resolve {'data':'v1'}"),
                calls(host, "SysPropertiesProxy.getProperty 'persist.t.k','dflt'|SysPropertiesProxy.setProperty "
                        + "'persist.t.k','v1'|SysPropertiesProxy.getProperty 'persist.t.k','dflt'"));
    }

    @Test
    public void multiScreenWithoutServer() throws Exception {
        ExampleHost host = ExampleHost.start();
        // The expected image paths sit in a multiscreen folder under the app's files dir.
        File dir = new File(host.context.getFilesDir(), "multiscreen");
        JSONObject paths = new JSONObject().put("downloadUrlImagePath", new File(dir, "download_url.png").getPath())
                .put("bindCodeImagePath", new File(dir, "bind_code.png").getPath());
        // Without a server, login answers false and the bind list is empty. The bind-list call
        // prints the started intent, whose launch flags are FLAG_ACTIVITY_NEW_TASK.
        assertEquals(lines("ReactMultiScreenModule.startMultiLogin resolve false",
                "ReactMultiScreenModule.getBindListSize resolve 0",
                "ReactMultiScreenModule.getMultiScreenData resolve " + paths,
                "started activity #Intent;action=ott.intent.action.MULTISCREEN_BIND_LIST;launchFlags=0x10000000;end"),
                calls(host, "ReactMultiScreenModule.startMultiLogin|ReactMultiScreenModule.getBindListSize"
                        + "|ReactMultiScreenModule.getMultiScreenData|ReactMultiScreenModule.startBindListActivity"));
        // getMultiScreenData creates the folder even though no image was fetched.
        assertTrue(dir.isDirectory());
    }

    /** The proxy's mInited and mPaused (it keeps them only). */
    private static String state(Object proxy) throws Exception {
        // Gives text such as "true false ", with a trailing space after each flag.
        String s = "";
        for (String name : new String[]{"mInited", "mPaused"}) {
            Field f = proxy.getClass().getDeclaredField(name);
            // Lets reflection read the fields whatever their declared access.
            f.setAccessible(true);
            s += f.getBoolean(proxy) + " ";
        }
        return s;
    }

    @Test
    public void screenSaverInitPauseUninit() throws Exception {
        ExampleHost host = ExampleHost.start();
        // host.modules is keyed by the JS module name; the module's proxy field holds the object
        // whose flags are read.
        Object proxy = ((ReactScreenSaverModule) host.modules.get("ScreenSaver")).proxy;
        // Screen saver calls print nothing, so the state is checked after each step.
        assertEquals(lines(), calls(host, "ScreenSaver.init|ScreenSaver.pauseOnThisPage"));
        assertEquals("true true ", state(proxy));
        assertEquals(lines(), calls(host, "ScreenSaver.unpauseOnThisPage"));
        assertEquals("true false ", state(proxy));
        assertEquals(lines(), calls(host, "ScreenSaver.pauseOnThisPage|ScreenSaver.uninit"));
        // uninit clears both flags, even though the page was paused just before.
        assertEquals("false false ", state(proxy));
    }

    @Test
    public void upgradeVersions() {
        ExampleHost host = ExampleHost.start();
        // checkVersion true answers "0", and the OS version must equal Build.VERSION.RELEASE of
        // the SDK Robolectric runs.
        assertEquals(lines("UpgradeProxy.checkVersion resolve {'data':'0'}",
                "UpgradeProxy.detectOsVersion resolve {'data':'" + Build.VERSION.RELEASE + "'}",
                "UpgradeProxy.detectBeansVersion resolve {'data':'1.0.0'}",
                "UpgradeProxy.detectInsideVersion resolve {'data':'1.0.0'}"),
                calls(host, "UpgradeProxy.checkVersion true|UpgradeProxy.detectOsVersion"
                        + "|UpgradeProxy.detectBeansVersion|UpgradeProxy.detectInsideVersion"));
    }
}
