package com.valvonia.module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** CustomVideoView, Pinyou and QosProxy through the example host. */
@RunWith(RobolectricTestRunner.class)
public class MediaAdQosTest {

    /** One onBesTVMediaPlayerEvent line; params after the last given are 0 (codes: IOTVMediaPlayer). */
    private static String ev(int tag, int... p) {
        StringBuilder b = new StringBuilder("event RCTEventEmitter.receiveEvent " + tag + " \"onBesTVMediaPlayerEvent\" {");
        for (int i = 0; i < 8; i++) {
            b.append(i > 0 ? "," : "").append("\"param").append(i + 1).append("\":").append(i < p.length ? p[i] : 0);
        }
        return b.append('}').toString();
    }

    private static String cmd(int tag, String name, String args) {
        return "{\"command\":\"" + name + "\",\"tag\":" + tag + ",\"args\":[" + args + "]}";
    }

    private static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    /** The source prop with a url, then each command reaches the player and each event JS. */
    @Test
    public void urlSourceCommandsReachThePlayerAndEventsReachJs() {
        ExampleHost host = ExampleHost.start();
        assertEquals(Collections.emptyList(), host.run("{\"view\":\"CustomVideoView\",\"tag\":5,\"props\":{\"source\":"
                + "{\"url\":\"http://127.0.0.1/a.mp4\",\"size\":{\"width\":640,\"height\":360}}}}"));
        assertEquals(Arrays.asList(ev(5, 0, 6, 2, 1), ev(5, 0, 6, 3, 0, 0, 640, 360), ev(5, 1, 1, 1, 1),
                ev(5, 2, 2), ev(5, 2, 6, 9, 0, 1)), host.run(cmd(5, "start", "")));
        assertEquals(Arrays.asList(ev(5, 3, 3), ev(5, 2, 4)), host.run(cmd(5, "pause", ""), cmd(5, "resume", "")));
        assertEquals(Arrays.asList(ev(5, 2, 6, 6, 1500)), host.run(cmd(5, "seekTo", "1500")));
        // The width is cut to int; the player is paused around the window change.
        assertEquals(Arrays.asList(ev(5, 3, 3, 0, 1500), ev(5, 3, 6, 3, 0, 0, 1280, 720), ev(5, 2, 4, 0, 1500)),
                host.run(cmd(5, "setWindowSize", "{\"width\":1280.7,\"height\":720}")));
        assertEquals(Arrays.asList(ev(5, 4, 5, 0, 1500)), host.run(cmd(5, "stop", "")));
    }

    /** A repeated event is dropped; ignoreMessage passes only position and element infos until cleared. */
    @Test
    public void repeatsAreDroppedAndIgnoreMessageFilters() {
        ExampleHost host = ExampleHost.start();
        host.run("{\"view\":\"CustomVideoView\",\"tag\":5,\"props\":{}}",
                cmd(5, "setSource", "{\"url\":\"http://127.0.0.1/a.mp4\"}"), cmd(5, "start", ""));
        assertEquals(Arrays.asList(ev(5, 2, 6, 6, 700)), host.run(cmd(5, "seekTo", "700"), cmd(5, "seekTo", "700")));
        assertEquals(Arrays.asList(ev(5, 3, 6, 6, 900)), host.run(cmd(5, "ignoreMessage", "{\"ignoreMessage\":true}"),
                cmd(5, "pause", ""), cmd(5, "seekTo", "900"), cmd(5, "resume", "")));
        // An empty map clears the flag.
        assertEquals(Arrays.asList(ev(5, 4, 5, 0, 900)), host.run(cmd(5, "ignoreMessage", "{}"), cmd(5, "stop", "")));
    }

    /**
     * Log info alone is no source, so start waits; the urls form (a CDN list), with its headers
     * and live flag, wins over a url given with it.
     */
    @Test
    public void urlsFormPlaysTheCdnList() {
        ExampleHost host = ExampleHost.start();
        host.run("{\"view\":\"CustomVideoView\",\"tag\":5,\"props\":{}}");
        assertEquals(Collections.emptyList(), host.run(cmd(5, "setSource", "{\"itemInfo\":{\"itemCode\":\"it1\"}}"),
                cmd(5, "start", "")));
        assertEquals(Arrays.asList(ev(5, 0, 6, 2, 1), ev(5, 0, 6, 1, 2), ev(5, 1, 1, 2, 3, 1), ev(5, 2, 2),
                ev(5, 2, 6, 9, 0, 3)), host.run(cmd(5, "setSource", "{\"url\":\"http://127.0.0.1/x\",\"urls\":"
                + "[\"http://127.0.0.1/b1\",\"http://127.0.0.1/b2\",\"http://127.0.0.1/b3\"],"
                + "\"headers\":{\"A\":\"1\",\"B\":\"2\"},\"isLive\":true}"), cmd(5, "start", "")));
    }

    /**
     * setM3UList (id 8) with creativecodes plays the ads before the url, each ad reported
     * and not sent to JS; creativecodes that are not JSON leave the plain url.
     */
    @Test
    public void creativeCodesFormReportsEachAd() {
        ExampleHost host = ExampleHost.start();
        host.run("{\"view\":\"CustomVideoView\",\"tag\":6,\"props\":{}}");
        assertEquals(Arrays.asList(ev(6, 0, 6, 2, 1), ev(6, 1, 1, 3, 3), ev(6, 2, 2), ev(6, 2, 6, 9, 2, 3)),
                host.run(cmd(6, "setM3UList", "{\"url\":\"http://127.0.0.1/main\",\"creativecodes\":"
                        + "\"[{\\\"creativeCode\\\":\\\"cc1\\\",\\\"mediaUrl\\\":\\\"http://127.0.0.1/ad1\\\"},"
                        + "{\\\"creativeCode\\\":\\\"cc2\\\",\\\"mediaUrl\\\":\\\"http://127.0.0.1/ad2\\\"}]\","
                        + "\"itemInfo\":{\"itemCode\":\"it1\",\"categroyCode\":\"cat1\"}}"), cmd(6, "start", "")));
        assertEquals(Arrays.asList("reportADDisplayed creativeCode=cc1 itemCode=it1 categoryCode=cat1",
                "reportADDisplayed creativeCode=cc2 itemCode=it1 categoryCode=cat1"), logs("PinYouUtils"));

        host.run("{\"view\":\"CustomVideoView\",\"tag\":7,\"props\":{\"source\":"
                + "{\"url\":\"http://127.0.0.1/main\",\"creativecodes\":\"not json\"}}}");
        assertEquals(Arrays.asList(ev(7, 0, 6, 2, 1), ev(7, 1, 1, 1, 1), ev(7, 2, 2), ev(7, 2, 6, 9, 0, 1)),
                host.run(cmd(7, "start", "")));
    }

    /** An M3U list with no itemInfo plays; its played ad goes to JS, unreported. */
    @Test
    public void m3uListWithoutItemInfoPlays() {
        ExampleHost host = ExampleHost.start();
        host.run("{\"view\":\"CustomVideoView\",\"tag\":8}", cmd(8, "setM3UList", "{\"url\":\"http://127.0.0.1/ep2\","
                + "\"creativecodes\":\"[{\\\"creativeCode\\\":\\\"AD-21\\\",\\\"mediaUrl\\\":\\\"http://127.0.0.1/21\\\"}]\"}"));
        assertEquals(Arrays.asList(ev(8, 0, 6, 2, 1), ev(8, 1, 1, 3, 2), ev(8, 2, 2), ev(8, 2, 9, 0, 2),
                ev(8, 2, 6, 9, 1, 2)), host.run(cmd(8, "start", "")));
        assertEquals(Collections.emptyList(), logs("PinYouUtils"));
    }

    /** No ad service here, so loads answer onFail with the request id and type; reports and the clear are logged. */
    @Test
    public void pinyouCalls() {
        ExampleHost host = ExampleHost.start();
        assertEquals(Arrays.asList("Pinyou.isPinyouAdOn resolve {\"data\":false}",
                "Pinyou.loadPinYouPauseImg resolve {\"requestid\":3,\"errorCode\":-1,\"requesttype\":1}",
                "Pinyou.loadPinYouVideo resolve {\"requestid\":4,\"errorCode\":-1,\"requesttype\":2}"), host.run(
                "{\"call\":\"Pinyou.isPinyouAdOn\",\"args\":[]}",
                "{\"call\":\"Pinyou.loadPinYouPauseImg\",\"args\":[{\"requestid\":3,\"itemcode\":\"i1\"}]}",
                "{\"call\":\"Pinyou.loadPinYouVideo\",\"args\":[{\"requestid\":4,\"itemcode\":\"i1\"}]}",
                "{\"call\":\"Pinyou.reportADDisplayed\",\"args\":[{\"id\":\"ad1\",\"itemcode\":\"i1\",\"categorycode\":\"c1\"}]}",
                "{\"call\":\"Pinyou.reportPauseADDisplay\",\"args\":[{\"creativecodes\":\"p1,p2\",\"itemcode\":\"i1\"}]}",
                "{\"call\":\"Pinyou.clearPinYouCache\",\"args\":[]}"));
        assertEquals(Arrays.asList("reportADDisplayed creativeCode=ad1 itemCode=i1 categoryCode=c1",
                "reportPauseADDisplay creativeCodes=p1,p2 itemCode=i1 categoryCode=",
                "clearPinYouCache cleared 0 cached creatives for com.valvonia.module"), logs("PinYouUtils"));
    }

    /** Each report reaches QosProxy once; a report whose JSON is bad is caught and reports nothing. */
    @Test
    public void qosReports() {
        ExampleHost host = ExampleHost.start();
        assertEquals(Collections.emptyList(), host.run(
                "{\"call\":\"QosProxy.reportPageVisitedLog\",\"args\":[\"{\\\"pageCode\\\":\\\"p\\\",\\\"stayTime\\\":5}\"]}",
                "{\"call\":\"QosProxy.reportPageVisitedLog\",\"args\":[\"{bad\"]}",
                "{\"call\":\"QosProxy.reportUpgradeLog\",\"args\":[\"{\\\"packageName\\\":\\\"a\\\",\\\"result\\\":2}\"]}",
                "{\"call\":\"QosProxy.reportErrLog\",\"args\":[\"e1\",\"boom\",\"a\",\"1.0\"]}",
                "{\"call\":\"QosProxy.uploadSysLog\",\"args\":[\"sys\",true]}",
                "{\"call\":\"QosProxy.reportUserExperienceLog\",\"args\":[\"{\\\"actionCode\\\":\\\"x\\\",\\\"costTime\\\":9}\"]}",
                "{\"call\":\"QosProxy.reportPositionClickLog\",\"args\":[\"{\\\"positionCode\\\":\\\"pos\\\"}\"]}"));
        assertEquals(Arrays.asList(
                "reportPageVisitedLog {\"pageCode\":\"p\",\"visitTime\":0,\"stayTime\":5}",
                "reportUpgradeLog {\"packageName\":\"a\",\"result\":2}",
                "reportErrLog errorCode=e1 errorInfo=boom packageName=a version=1.0",
                "uploadSysLog logName=sys isFile=true",
                "reportUserExperienceLog {\"actionCode\":\"x\",\"costTime\":9}",
                "reportPositionClickLog {\"positionCode\":\"pos\",\"clickTime\":0}"), logs("QosProxy"));
    }
}
