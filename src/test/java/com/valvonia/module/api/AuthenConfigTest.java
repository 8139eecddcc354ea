/*
 * Drives AuthenProxy and ConfigProxy through ExampleHost by sending JSON call lines and reading
 * the "name resolve value" lines it prints. call builds a request. resolved insists on exactly one
 * resolve line and parses it. data takes that answer's "data" field. set checks setters that
 * resolve null, and flags gathers the four open and login booleans. The proxies keep one state per
 * JVM that other test classes also touch, so each test first writes the account, first-run flag or
 * addresses it later reads back.
 */
package com.valvonia.module.api;

import com.bestv.ott.proxy.authen.AuthenProxy;
import com.valvonia.module.ExampleHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * AuthenProxy and ConfigProxy as JS calls them. The stand-ins' state is one per
 * JVM and outlives a test class, so each test sets what it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenConfigTest {

    /**
     * Expected "data" payloads of the open, login and account calls, compared as whole strings, so
     * key order and spacing must match what the proxy emits exactly.
     */
    static final String OK = "{\"returnCode\":0,\"returnMsg\":\"ok\"}";
    static final String NO_ACCOUNT = "{\"returnCode\":1,\"returnMsg\":\"no user account configured\"}";
    static final String NOT_LOGGED_IN = "{\"returnCode\":2,\"returnMsg\":\"not logged in\"}";

    /**
     * Builds the request line ExampleHost.run parses. For example, call("X.f", "a", 1) gives
     * {"call":"X.f","args":["a",1]}. quote escapes the name, and JSONArray renders each argument
     * as a JSON value, so numbers and booleans stay unquoted.
     */
    public static String call(String name, Object... args) {
        return "{\"call\":" + JSONObject.quote(name) + ",\"args\":" + new JSONArray(Arrays.asList(args)) + "}";
    }

    /** The value the call's promise resolved, the only line it printed. */
    public static JSONObject resolved(ExampleHost host, String name, Object... args) throws Exception {
        // A single call can print several lines, such as a reject or an activity start, and all of
        // them come back in order.
        List<String> out = host.run(call(name, args));
        // The trailing space keeps a call name from matching a longer one that starts with it.
        String head = name + " resolve ";
        // Fails on a reject, on no output or on extra lines; the message shows everything printed.
        assertTrue(out.toString(), out.size() == 1 && out.get(0).startsWith(head));
        // Everything after the head is parsed as one JSON object, so a resolve value that is not
        // an object fails here.
        return new JSONObject(out.get(0).substring(head.length()));
    }

    public static Object data(ExampleHost host, String name, Object... args) throws Exception {
        // get throws when there is no "data" key, which fails the test; a JSON null comes back as
        // JSONObject.NULL, not Java null.
        return resolved(host, name, args).get("data");
    }

    /** ConfigProxy's setters and update resolve null once written. */
    public static void set(ExampleHost host, String name, Object... args) {
        // Any reject, extra line or non-null resolve value fails the comparison.
        assertEquals(Arrays.asList(name + " resolve null"), host.run(call(name, args)));
    }

    private static List<Object> flags(ExampleHost host) throws Exception {
        // Fixed order: oss opened, oss logged in, oper opened, oper logged in, matching the
        // four-element lists the tests assert.
        return Arrays.asList(data(host, "AuthenProxy.isOssOpened"), data(host, "AuthenProxy.isOssLogined"),
                data(host, "AuthenProxy.isOperOpened"), data(host, "AuthenProxy.isOperLogined"));
    }

    @Test
    public void stateAnswersClockModuleAddressAndFirstRun() throws Exception {
        // A box's first run: AuthenProxy is one per JVM, and other tests may have asked already.
        Field firstRun = AuthenProxy.class.getDeclaredField("firstRun");
        // Lets reflection write the field whatever its declared access.
        firstRun.setAccessible(true);
        // Written on the singleton the host's proxy uses, so the next isFirstRun answers true even
        // if an earlier test already used it up.
        firstRun.setBoolean(AuthenProxy.getInstance(), true);
        ExampleHost host = ExampleHost.start();
        // The server time comes back as millisecond text and must fall between the clock readings
        // taken before and after the call.
        long before = System.currentTimeMillis();
        long time = Long.parseLong((String) data(host, "AuthenProxy.getServerTime"));
        assertTrue(before <= time && time <= System.currentTimeMillis());
        // A known module name maps to its address; an unknown name resolves null rather than
        // rejecting.
        assertEquals("http://127.0.0.1:8082/img", data(host, "AuthenProxy.getModuleService", "IMG"));
        assertEquals(JSONObject.NULL, data(host, "AuthenProxy.getModuleService", "NOSUCH"));
        // The first isFirstRun clears the flag, so the same call answers true and then false.
        assertEquals(true, data(host, "AuthenProxy.isFirstRun"));
        assertEquals(false, data(host, "AuthenProxy.isFirstRun"));
    }

    @Test
    public void openAndLoginFollowTheConfiguredAccount() throws Exception {
        // An empty account must make every call below fail without touching the login flags.
        ExampleHost host = ExampleHost.start();
        set(host, "ConfigProxy.setUserAccount", "", "");
        for (String m : new String[]{"ossOpen", "ossLogin", "operOpen", "operLogin"}) {
            // Each open or login call takes a param string and a timeout, and answers code 1 while
            // no account is set.
            assertEquals(m, NO_ACCOUNT, data(host, "AuthenProxy." + m, "{}", 1000));
        }
        assertEquals(Arrays.asList(false, false, false, false), flags(host));
        // No profile exists before a login, and the two account-changing calls answer code 2, not
        // code 1.
        assertEquals(JSONObject.NULL, data(host, "AuthenProxy.getUserProfile"));
        assertEquals(NOT_LOGGED_IN, data(host, "AuthenProxy.changeDevice", "{}", 1000));
        assertEquals(NOT_LOGGED_IN, data(host, "AuthenProxy.changeUserPwd", "new-pw", 1000));

        set(host, "ConfigProxy.setUserAccount", "tv-user", "pw");
        // operLogin before ossLogin: the old operLogin called ossLogin(null).
        for (String m : new String[]{"ossOpen", "operOpen", "operLogin"}) {
            // Both opens and operLogin succeed without a prior ossLogin, and the flags then show
            // oss still not logged in.
            assertEquals(m, OK, data(host, "AuthenProxy." + m, "{}", 1000));
        }
        assertEquals(Arrays.asList(true, false, true, true), flags(host));
        // The old ossLogin passed null for JS's param, which the stand-in refuses.
        assertEquals(OK, data(host, "AuthenProxy.ossLogin", "{\"user\":\"tv-user\"}", 1000));
        assertEquals(Arrays.asList(true, true, true, true), flags(host));
        // The profile arrives as JSON text inside "data", so it is parsed a second time; it
        // carries the account and the EPG address.
        JSONObject profile = new JSONObject((String) data(host, "AuthenProxy.getUserProfile"));
        assertEquals("tv-user", profile.getString("userAccount"));
        assertEquals("http://127.0.0.1:8083/epg", profile.getString("epgSrvAddress"));
        // Once logged in, the same two calls that answered code 2 now answer OK.
        assertEquals(OK, data(host, "AuthenProxy.changeDevice", "{}", 1000));
        assertEquals(OK, data(host, "AuthenProxy.changeUserPwd", "new-pw", 1000));
    }

    @Test
    public void everyPlayAndBillingCallAnswersUnpaid() throws Exception {
        // The list spells the names exactly as the proxy exposes them.
        ExampleHost host = ExampleHost.start();
        // Each answer names its call, so a call wired to a sibling (old operBatchAuth: orderIntRe)
        // fails; authRe answers from the worker thread.
        for (String m : new String[]{"getAuthResult", "play", "playEx", "getPlayListRe", "getPlayList",
                "getPlayListEx", "getM3UPlayListRe", "getM3UPlayList", "getM3UPlayListEx", "localAuth",
                "authRe", "auth", "orderRe", "order", "getProducts", "getOrderRecordRe", "getOrderRecord",
                "getOrdersOfProducts", "operAuthRe", "operAuth", "operBatchAuthRe", "operBatchAuth",
                "orderIntRe", "orderInt", "subcribeRe", "subcribe", "unsubcribeRe", "unsubcribe"}) {
            // The expected text embeds the method name m, so each call must answer with its own
            // name in the code-3 message.
            assertEquals("{\"returnCode\":3,\"returnMsg\":\"unpaid: billing is not served on this box ("
                    + m + ")\"}", data(host, "AuthenProxy." + m, "{\"itemCode\":\"vod001\"}", 1000));
        }
    }

    @Test
    public void gettersAnswerTextIntBooleanAndNumbersAsText() throws Exception {
        // Plain getters come back as JSON strings, ints or booleans; the size and the delay come
        // back as text, not numbers.
        ExampleHost host = ExampleHost.start();
        assertEquals("SN0000000001", data(host, "ConfigProxy.getSN"));
        assertEquals(100, data(host, "ConfigProxy.getMessageMaxCount"));
        assertEquals(true, data(host, "ConfigProxy.isFullMode"));
        assertEquals("104857600", data(host, "ConfigProxy.getUpgradeFileMaxSize"));
        assertEquals("30", data(host, "ConfigProxy.getEpgDelay"));
        // getSysConfig is JSON text inside "data"; parsed, its ottMode and fullMode are a number
        // and a boolean.
        JSONObject sys = new JSONObject((String) data(host, "ConfigProxy.getSysConfig"));
        assertEquals(Arrays.asList("SN0000000001", 0, true), Arrays.asList(sys.get("sn"), sys.get("ottMode"), sys.get("fullMode")));
        JSONObject local = new JSONObject((String) data(host, "ConfigProxy.getLocalConfig"));
        // Inside getLocalConfig the size and the count are JSON numbers, unlike the text the
        // single getters answer.
        assertEquals(Arrays.<Object>asList(104857600, 100), Arrays.asList(local.get("upgradeFileMaxSize"), local.get("messageMaxCount")));
    }

    @Test
    public void settersWriteTheStoreAndUpdateKeepsThem() throws Exception {
        // Every setter here resolves null. update comes last, and the reads below check that it
        // does not drop the written values.
        ExampleHost host = ExampleHost.start();
        // Lists keep the file's address first; the getters' type picks the entry.
        set(host, "ConfigProxy.setOssOpenAddress", "http://127.0.0.1:8080/oss/open,http://127.0.0.1:8090/open", "prod-1", "client-1");
        set(host, "ConfigProxy.setOssLoginAddress", "http://127.0.0.1:8080/oss/login,http://127.0.0.1:8090/login", "app-1", "app-pw", true);
        set(host, "ConfigProxy.setOperBaseAddress", "http://127.0.0.1:8081/oper,http://127.0.0.1:8091/oper", "oper-app", "oper-pw");
        set(host, "ConfigProxy.setUserPwdModified", true);
        set(host, "ConfigProxy.setUserBindSN", "SN-BOUND");
        set(host, "ConfigProxy.update");
        // Index 1 picks the second comma-separated entry of the list written above.
        assertEquals("http://127.0.0.1:8090/open", data(host, "ConfigProxy.getOssOpenUrl", 1));
        assertEquals("http://127.0.0.1:8090/login", data(host, "ConfigProxy.getOssLoginUrl", 1));
        // The old getOperSvr answered getOssSvr.
        assertEquals("http://127.0.0.1:8081/oper", data(host, "ConfigProxy.getOperSvr", 0));
        // Indexes 0 and 1 pick the two written oper entries; index 2 is past the list and resolves
        // null.
        assertEquals("http://127.0.0.1:8091/oper", data(host, "ConfigProxy.getOperSvr", 1));
        assertEquals(JSONObject.NULL, data(host, "ConfigProxy.getOperSvr", 2));
        // Index 0 of the oss server answers an address that differs from both the open and login
        // entries written above.
        assertEquals("http://127.0.0.1:8080/oss", data(host, "ConfigProxy.getOssSvr", 0));
        // The true written by setUserPwdModified reads back.
        assertEquals(true, data(host, "ConfigProxy.isUserPwdModified"));
        // getAuthConfig gathers values from several setters. ossLoginProduct holds the boolean
        // passed as setOssLoginAddress's fourth argument.
        JSONObject auth = new JSONObject((String) data(host, "ConfigProxy.getAuthConfig"));
        assertEquals(Arrays.asList("prod-1", "client-1", "app-1", true, "oper-app", "SN-BOUND"),
                Arrays.asList(auth.get("ossOpenProductId"), auth.get("ossOpenClientId"), auth.get("ossLoginAppId"),
                        auth.get("ossLoginProduct"), auth.get("operAppId"), auth.get("userBindSN")));
    }
}
