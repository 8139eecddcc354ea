/*
 * Exercises the launcher, voice and lifecycle modules through ExampleHost, and tests BundleToJSON
 * and WorkThreadUtil directly. Launcher output is matched as launcherModuleEvent lines built by
 * time(), net() and weather(). The module reads the real clock, so runTimed() accepts the time
 * line formatted either before or after the run, strips it, and hands back the remaining lines.
 * The default time zone is forced to Etc/GMT+6 before each test and restored afterwards, so the
 * zone the module starts in is known.
 */
package com.valvonia.module;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.valvonia.module.voice.SceneHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** LauncherModule, RNVoiceModule, LifeCycleModule, BundleToJSON and WorkThreadUtil. */
@RunWith(RobolectricTestRunner.class)
public class LauncherVoiceLifecycleTest {

    /**
     * Prefix of every launcher event line; the helpers append the event's JSON after it.
     */
    private static final String EV = "event RCTDeviceEventEmitter.emit \"launcherModuleEvent\" ";
    /**
     * Saved in fixClock and put back in restoreZone, because TimeZone.setDefault changes the
     * default for the whole process.
     */
    private TimeZone savedZone;

    @Before
    public void fixClock() {
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+6"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /** The event for the wall clock now in zone (the module reads the real clock). */
    private static String time(String zone) {
        // In Locale.US, "a" gives AM or PM and HH gives the 24-hour hour. For example, 14:05 in
        // the zone formats as "PM 14:05" and splits into timeTag PM and timeValue 14:05.
        SimpleDateFormat f = new SimpleDateFormat("a HH:mm", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(zone));
        String[] t = f.format(new Date()).split(" ");
        return EV + "{\"timeTag\":\"" + t[0] + "\",\"timeValue\":\"" + t[1] + "\",\"eventType\":\"timeChangeEvent\"}";
    }

    /** Runs line; its first printed line is the time in zone as read before or after (a minute may turn). */
    private static List<String> runTimed(ExampleHost host, String line, String zone) {
        // Formatting on both sides of the run covers a minute that turns during it. The first
        // output line must match one of the two, and only the lines after it are returned.
        String before = time(zone);
        List<String> out = host.run(line);
        String after = time(zone);
        // Also fails when the run printed nothing, so a missing time event is caught here instead
        // of by subList.
        assertTrue(out.toString(), !out.isEmpty() && (out.get(0).equals(before) || out.get(0).equals(after)));
        return out.subList(1, out.size());
    }

    private static String net(String type, int level) {
        // Level -1 marks a network that is not Wi-Fi, or Wi-Fi before any RSSI broadcast.
        return EV + "{\"networkType\":\"" + type + "\",\"wifiLevel\":" + level + ",\"eventType\":\"networkChangeEvent\"}";
    }

    private static String weather(String text, String temp) {
        return EV + "{\"weatherInfo\":\"" + text + "\",\"weatherTemperature\":\"" + temp + "\",\"eventType\":\"weatherChangeEvent\"}";
    }

    @Test
    public void initLoadSendsTimeNetworkAndWeather() {
        ExampleHost host = ExampleHost.start();
        // After the time event checked by runTimed, initLoad sends the network (eth while no
        // active network info is set) and then the default city's weather.
        assertEquals(Arrays.asList(net("eth", -1), weather("晴", "26")),
                runTimed(host, "{\"call\":\"LauncherModule.initLoad\",\"args\":[]}", "Etc/GMT+6"));
    }

    // A tick keeps the zone, a zone change swaps it (12 h apart: one AM, one PM) and later ticks stay in it
    @Test
    public void timeBroadcastsSendTimeChangeEvent() {
        ExampleHost host = ExampleHost.start();
        String tick = "{\"broadcast\":\"android.intent.action.TIME_TICK\"}";
        // A tick sends only the time event, in the zone currently in use.
        assertEquals(Collections.emptyList(), runTimed(host, tick, "Etc/GMT+6"));
        // The time-zone extra switches the zone the module formats with, so the time line is
        // expected in Etc/GMT-6.
        assertEquals(Collections.emptyList(), runTimed(host,
                "{\"broadcast\":\"android.intent.action.TIMEZONE_CHANGED\",\"extras\":{\"time-zone\":\"Etc/GMT-6\"}}", "Etc/GMT-6"));
        assertEquals(Collections.emptyList(), runTimed(host, tick, "Etc/GMT-6"));
    }

    // Connectivity sets the type; Wi-Fi levels go out only while it is Wi-Fi
    @Test
    public void networkBroadcastsSendNetworkChangeEvent() {
        ExampleHost host = ExampleHost.start();
        String rssi = "{\"broadcast\":\"android.net.wifi.RSSI_CHANGED\",\"extras\":{\"newRssi\":-50}}";
        String conn = "{\"broadcast\":\"android.net.conn.CONNECTIVITY_CHANGE\"}";
        ConnectivityManager cm = (ConnectivityManager) host.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // RSSI before any connectivity broadcast sends nothing, because the type is not yet Wi-Fi.
        assertEquals(Collections.emptyList(), host.run(rssi));
        // The first connectivity broadcast reports eth with no active network info set.
        assertEquals(Collections.singletonList(net("eth", -1)), host.run(conn));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once Wi-Fi is active, the connectivity broadcast sends wifi at -1, and the following
        // RSSI of -50 sends level 4.
        assertEquals(Arrays.asList(net("wifi", -1), net("wifi", 4)), host.run(conn, rssi));
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network the type becomes none, and the following RSSI sends nothing.
        assertEquals(Collections.singletonList(net("none", -1)), host.run(conn, rssi));
    }

    // The default city's first day; a city the weather file lacks sends nothing
    @Test
    public void loadWeatherSendsDefaultCityWeather() {
        ExampleHost host = ExampleHost.start();
        String load = "{\"call\":\"LauncherModule.loadWeather\",\"args\":[]}";
        assertEquals(Collections.singletonList(weather("晴", "26")), host.run(load));
        // setDefaultCity resolves 0, and the next load sends the new city's first day.
        assertEquals(Arrays.asList("ResProxy.setDefaultCity resolve 0", weather("多云", "28")),
                host.run("{\"call\":\"ResProxy.setDefaultCity\",\"args\":[\"上海\"]}", load));
        // setDefaultCity still resolves 0 for an unknown city, so only the missing weather event
        // shows the failure.
        assertEquals(Collections.singletonList("ResProxy.setDefaultCity resolve 0"),
                host.run("{\"call\":\"ResProxy.setDefaultCity\",\"args\":[\"拉萨\"]}", load));
    }

    @Test
    public void voiceSceneQueryExecuteAndFeedback() throws Exception {
        ExampleHost host = ExampleHost.start();
        // Escaped twice, once for Java and once for the JSON argument, so the module receives
        // {"_scene":"home"} as text.
        String scene = "{\\\"_scene\\\":\\\"home\\\"}";
        assertEquals(Collections.emptyList(),
                host.run("{\"call\":\"RNVoiceModule.setScene\",\"args\":[\"home\",\"" + scene + "\"]}"));
        // The assistant asks; the scene goes back to it by a started service
        List<String> out = host.run("{\"broadcast\":\"com.iflytek.xiri2.topActivity.QUERY\"}",
                "{\"broadcast\":\"com.iflytek.xiri2.topActivity.QUERY\",\"extras\":{\"pkgname\":\"tv.yuyin\"}}");
        // _objhash in the reply identifies the helper, and every later EXECUTE must carry it to be
        // accepted.
        Matcher m = Pattern.compile("i\\._objhash=(-?\\d+);").matcher(out.get(0));
        assertTrue(out.get(0), m.find());
        String token = m.group(1);
        // The scene JSON is percent-encoded in the intent URI.
        String s = "S._scene=%7B%22_scene%22%3A%22home%22%7D;";
        String pkg = "S._package=" + host.context.getPackageName() + ";end";
        // The first query has no pkgname and is answered to the assistant's default package. The
        // second query's pkgname picks both the COMMIT action and the target package, and the
        // extra is echoed back.
        assertEquals(Arrays.asList(
                "started service #Intent;action=com.iflytek.xiri2.topActivity.COMMIT;package=com.iflytek.xiri;" + s + "i._objhash=" + token + ";" + pkg,
                "started service #Intent;action=tv.yuyin.topActivity.COMMIT;package=tv.yuyin;" + s + "S.pkgname=tv.yuyin;i._objhash=" + token + ";" + pkg),
                out);

        // Only an EXECUTE for this helper and this scene reaches JS
        String exec = "{\"broadcast\":\"com.iflytek.xiri2.scenes.EXECUTE\",\"extras\":{\"_objhash\":\"%s\",\"_scene\":\"%s\",\"_command\":\"play\",\"_token\":77}}";
        // A different _objhash (the token with 1 prepended) and a scene that is not current are
        // both dropped.
        assertEquals(Collections.emptyList(), host.run(String.format(exec, "1" + token, "home"), String.format(exec, token, "other")));
        out = host.run(String.format(exec, token, "home"));
        assertEquals(1, out.size());
        // The accepted EXECUTE's extras reach JS as one JSON string under result.
        assertEquals("event RCTDeviceEventEmitter.emit \"rnVoiceChangeEvent\" {\"result\":\"{\\\"_scene\\\":\\\"home\\\","
                + "\\\"_token\\\":77,\\\"_command\\\":\\\"play\\\",\\\"_objhash\\\":\\\"" + token + "\\\"}\"}", out.get(0));

        // Feedback goes to the one service that resolves the call, with the EXECUTE's token
        String feedback = "{\"call\":\"RNVoiceModule.setFeedback\",\"args\":[\"ok\"]}";
        // With no service resolving the call action, feedback starts nothing.
        assertEquals(Collections.emptyList(), host.run(feedback));
        ShadowPackageManager pm = shadowOf(host.context.getPackageManager());
        ComponentName xiri = new ComponentName("com.iflytek.xiri", "com.iflytek.xiri.CallService");
        pm.addServiceIfNotPresent(xiri);
        pm.addIntentFilterForService(xiri, new IntentFilter(SceneHelper.ACTION_SEVCICE_CALL));
        // Empty feedback text starts nothing even when exactly one service resolves.
        assertEquals(Collections.emptyList(), host.run("{\"call\":\"RNVoiceModule.setFeedback\",\"args\":[\"\"]}"));
        // _token 77 is taken from the last accepted EXECUTE.
        assertEquals(Collections.singletonList("started service #Intent;action=com.iflytek.xiri2.app.CALL;"
                        + "component=com.iflytek.xiri/.CallService;i._token=77;S.text=ok;i.type=2;S._action=FEEDBACK;end"),
                host.run(feedback));
        ComponentName other = new ComponentName("tv.yuyin", "tv.yuyin.CallService");
        pm.addServiceIfNotPresent(other);
        pm.addIntentFilterForService(other, new IntentFilter(SceneHelper.ACTION_SEVCICE_CALL));
        // Once two services resolve the action, feedback starts nothing.
        assertEquals(Collections.emptyList(), host.run(feedback));
    }

    @Test
    public void hostLifecycleSendsLifecycleEvent() {
        ExampleHost host = ExampleHost.start();
        String ev = "event RCTDeviceEventEmitter.emit \"lifecycleEvent\" {\"eventName\":\"%s\"}";
        // Each host lifecycle line produces one lifecycleEvent, in the same order.
        assertEquals(Arrays.asList(String.format(ev, "hostPause"), String.format(ev, "hostResume"), String.format(ev, "hostDestroy")),
                host.run("{\"host\":\"pause\"}", "{\"host\":\"resume\"}", "{\"host\":\"destroy\"}"));
    }

    @Test
    public void bundleToJsonWritesNestedValues() {
        Bundle inner = new Bundle();
        inner.putIntArray("ints", new int[]{1, 2});
        inner.putStringArrayList("list", new ArrayList<>(Arrays.asList("a", "b")));
        Bundle inner2 = new Bundle();
        inner2.putString("s", null);
        inner2.putBooleanArray("flags", new boolean[]{true});
        inner.putBundle("deeper", inner2);
        Bundle outer = new Bundle();
        outer.putBundle("inner", inner);
        outer.putStringArray("names", new String[]{"x", "y"});
        // A null string is written as JSON null, arrays and lists as JSON arrays, and nested
        // bundles as nested objects.
        assertEquals("{\"inner\":{\"deeper\":{\"s\":null,\"flags\":[true]},\"ints\":[1,2],"
                + "\"list\":[\"a\",\"b\"]},\"names\":[\"x\",\"y\"]}", BundleToJSON.toString(outer));
        try {
            // A null bundle throws IllegalArgumentException instead of producing text.
            BundleToJSON.toString(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    // Tasks are dropped before initHandler and after finializeHandler, run on the worker looper between
    @Test
    public void workThreadUtilRunsTasksOnlyWhileBound() throws Exception {
        // The singleton is shared with the hosts of other tests, so the test unbinds it first and
        // then binds it to its own looper.
        WorkThreadUtil util = WorkThreadUtil.instance();
        List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        HandlerThread worker = new HandlerThread("x2");
        worker.start();
        try {
            util.finializeHandler();
            // Posted while unbound, this task is dropped rather than held until initHandler.
            util.runOnWrokerThread(() -> ran.add("before"));
            util.initHandler(worker.getLooper());
            CountDownLatch done = new CountDownLatch(1);
            util.runOnWrokerThread(() -> {
                // Records whether the task ran on the bound looper.
                ran.add("bound " + (Looper.myLooper() == worker.getLooper()));
                done.countDown();
            });
            assertTrue(done.await(5, TimeUnit.SECONDS));
            util.finializeHandler();
            // Posted after unbinding, so it must also be dropped.
            util.runOnWrokerThread(() -> ran.add("after"));
            CountDownLatch marker = new CountDownLatch(1);
            // The marker runs on the same looper after anything queued earlier, so once it has
            // run, a missing "after" entry means that task was dropped rather than still pending.
            new Handler(worker.getLooper()).post(marker::countDown);
            assertTrue(marker.await(5, TimeUnit.SECONDS));
            assertEquals(Collections.singletonList("bound true"), ran);
        } finally {
            // Stops the worker thread even when an assertion fails.
            worker.quitSafely();
        }
    }
}
