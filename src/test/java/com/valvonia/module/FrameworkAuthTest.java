/*
 * Checks the framework native module through ExampleHost, using the call, set and resolved helpers
 * from AuthenConfigTest. The tests show that the exported constants follow whoever is logged in,
 * that getConfig answers the box configuration as JSON, that auth and order report the unpaid
 * code, and that getModuleService looks up server addresses by name. constants() reads the
 * module's getConstants map directly, while the other tests go through resolved(). Each test
 * starts its own host.
 */
package com.valvonia.module;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static com.valvonia.module.api.AuthenConfigTest.call;
import static com.valvonia.module.api.AuthenConfigTest.resolved;
import static com.valvonia.module.api.AuthenConfigTest.set;
import static org.junit.Assert.assertEquals;

/** BesTVFramework's constants, getConfig, auth, order and getModuleService. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkAuthTest {

    private static Map<String, Object> constants(ExampleHost host) {
        // Copies the module's map and removes IP and MAC from the copy, so the comparison with
        // expected() does not depend on those two keys.
        Map<String, Object> c = new HashMap<>(((BesTVFrameworkModule) host.modules.get("BesTVFramework")).getConstants());
        c.remove("IP");
        c.remove("MAC");
        return c;
    }

    /**
     * Pass either no user strings, which leaves all seven user keys "", or exactly seven, which
     * fill the keys in array order; any other non-zero count throws
     * ArrayIndexOutOfBoundsException. For example, the first string goes to USER_ACCOUNT and the
     * seventh to EPG_SERVER.
     */
    private static Map<String, Object> expected(boolean debugLog, String... user) {
        Map<String, Object> c = new HashMap<>();
        String[] keys = {"USER_ACCOUNT", "STB_ID", "USER_ID", "USER_GROUP", "USER_TOKEN", "PIC_SERVER", "EPG_SERVER"};
        for (int i = 0; i < keys.length; i++) {
            c.put(keys[i], user.length == 0 ? "" : user[i]);
        }
        c.put("VERSION", "1");
        c.put("isSupportFastBlur", true);
        c.put("debugLog", debugLog);
        c.put("packageName", "com.valvonia.module");
        c.put("appVersion", null);
        c.put("buildVersion", 0);
        c.put("buildNumber", 0);
        c.put("isGrayModel", false);
        return c;
    }

    @Test
    public void constantsCarryTheUserOnlyWhileLoggedIn() {
        ExampleHost host = ExampleHost.start();
        set(host, "ConfigProxy.setUserAccount", "", "");
        // An empty account still logs in, and every user field stays "" with debugLog false.
        host.run(call("AuthenProxy.ossLogin", "{}", 1000));
        assertEquals(expected(false), constants(host));

        set(host, "ConfigProxy.setUserAccount", "tv-user", "pw");
        set(host, "ConfigProxy.setUserID", "uid-7");
        host.run(call("AuthenProxy.ossLogin", "{}", 1000));
        // The log switch is written after the login but before constants() reads the map, so
        // debugLog reflects the preference at read time.
        host.context.getSharedPreferences("LOG_SWITCH_PREFER", 0).edit().putBoolean("DEBUG_LOG_SWITCH", true).commit();
        // STB_ID, USER_GROUP and both server addresses come from the host's configuration rather
        // than from the setters, and USER_TOKEN stays empty.
        assertEquals(expected(true, "tv-user", "STB0000000001", "uid-7", "default", "",
                "http://127.0.0.1:8082/img", "http://127.0.0.1:8083/epg"), constants(host));
    }

    @Test
    public void getConfigIsTheBoxConfiguration() throws Exception {
        ExampleHost host = ExampleHost.start();
        // The comparison is on the serialized text, so key order matters as well as the values.
        assertEquals("{\"TargetOEM\":\"generic\",\"sn\":\"SN0000000001\",\"TVID\":\"TV0000000001\","
                + "\"TVProfile\":\"default\",\"LoadingBg\":\"\",\"OnlineVideoBg\":\"\",\"LauncherNavModel\":\"default\","
                + "\"isVodShowNetInfo\":false,\"OTTMode\":0,\"InsideLiteMode\":false,\"FullMode\":true,"
                + "\"LoadGuideVideo\":false,\"useUmeng\":false}", resolved(host, "BesTVFramework.getConfig").toString());
    }

    @Test
    public void authAndOrderAnswerUnpaidFromTheWorkerThread() throws Exception {
        ExampleHost host = ExampleHost.start();
        // Both calls answer returnCode 3 with this message. In auth, playURL holds JSON null,
        // since JSONObject.get would throw on a missing key.
        String unpaid = "{\"returnCode\":3,\"returnMsg\":\"unpaid: billing is not served on this box\"}";
        JSONObject auth = resolved(host, "BesTVFramework.auth", "cat1", "1", "vod001", "clip1", "svc", "prod");
        assertEquals("[3, null, " + unpaid + "]", "[" + auth.get("returnCode") + ", " + auth.get("playURL")
                + ", " + auth.get("authResult") + "]");
        assertEquals("{\"returnCode\":3,\"orderResult\":" + JSONObject.quote(unpaid) + "}",
                resolved(host, "BesTVFramework.order", "cat1", "1", "vod001", "clip1", "svc", "prod").toString());
        // The shared worker looper runs on the thread named ReactWorkThread.
        assertEquals("ReactWorkThread", WorkThreadUtil.instance().getLooper().getThread().getName());
    }

    @Test
    public void getModuleServiceAnswersTheConfiguredAddress() throws Exception {
        ExampleHost host = ExampleHost.start();
        assertEquals("http://127.0.0.1:8083/epg", resolved(host, "BesTVFramework.getModuleService", "EPG").get("ModuleService"));
        // An unknown service name resolves with the key present and set to JSON null.
        assertEquals(JSONObject.NULL, resolved(host, "BesTVFramework.getModuleService", "NOSUCH").get("ModuleService"));
    }
}
