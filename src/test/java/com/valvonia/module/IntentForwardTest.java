/*
 * Drives the Intent and ForwardProxy modules through ExampleHost: each call is written as one JSON
 * line, and the test compares the lines the host prints back. call() wraps a method name and its
 * raw argument text into such a line. lines() lets both inputs and expected outputs use single
 * quotes in place of double quotes. The host prints only an intent's URI, so lastStarted() reads
 * the shadow activity's record when a test needs to check serializable extras or request codes.
 * Each test assigns a fresh host to the shared field before using these helpers.
 */
package com.valvonia.module;

import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.json.JSONObject.quote;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Intent and ForwardProxy through the example host; ' stands for " in lines. */
@RunWith(RobolectricTestRunner.class)
public class IntentForwardTest {

    /**
     * With this action, the module puts the whole argument map on the intent as one serializable
     * extra stored under this same string.
     */
    private static final String MAIN = IntentModule.ACTION_NAME;
    private ExampleHost host;

    /**
     * Every apostrophe becomes a double quote, so neither an input nor an expected line can
     * contain a literal apostrophe; for example {'a':1} becomes {"a":1}.
     */
    private static List<String> lines(String... l) {
        List<String> out = new ArrayList<>();
        for (String s : l) {
            out.add(s.replace('\'', '"'));
        }
        return out;
    }

    private List<String> call(String method, String args) {
        // args is pasted unchanged into the JSON array, so it must already be comma-separated
        // values; for example call("X.m", "'a',7") runs {"call":"X.m","args":["a",7]}.
        return host.run(lines("{'call':'" + method + "','args':[" + args + "]}").get(0));
    }

    /** The last intent the host activity started, extras included (the host prints only its URI). */
    private ShadowActivity.IntentForResult lastStarted() {
        return shadowOf(host.activity).peekNextStartedActivityForResult();
    }

    @Test
    public void dataFromIntentAndActionStarts() {
        host = ExampleHost.start();
        // getDataFromIntent: without the extras, then with the map the host puts on the activity's intent.
        assertEquals(lines("Intent.getDataFromIntent callback 'extras is null'"), call("Intent.getDataFromIntent", ""));
        // The resume line puts this map on the activity's intent. getDataFromIntent then answers
        // every value as a string: the number 3 arrives as the double 3.0, and JSON null arrives
        // as "null".
        host.run(lines("{'host':'resume','intent':{'a':'x','n':3,'z':null}}").get(0));
        assertEquals(lines("Intent.getDataFromIntent callback {'a':'x','z':'null','n':'3.0'}"),
                call("Intent.getDataFromIntent", ""));

        // startActivity: ACTION_NAME carries the whole map as one extra; other actions get one typed extra per key.
        assertEquals(lines("started activity #Intent;action=" + MAIN + ";end"),
                call("Intent.startActivity", "'" + MAIN + "',{'k_S':'v'}"));
        // The serializable extra is the map itself, and the key keeps its _S suffix.
        assertEquals(Collections.singletonMap("k_S", "v"), lastStarted().intent.getSerializableExtra(MAIN));
        // Each key's suffix picks the extra's type and is then stripped. _I truncates 3.9 to 3, _L
        // gives the long 7 and _B a boolean. The unlisted suffix _X falls back to a string extra,
        // and a key without an underscore (nokey) is left off the intent.
        assertEquals(lines("started activity #Intent;action=my.ACTION;B.b=true;d.d=1.5;f.f=2.5;i.i=3;l.l=7;S.o=z;S.s=t;end"),
                call("Intent.startActivity", "'my.ACTION',{'i_I':3.9,'s_S':'t','d_D':1.5,'f_F':2.5,'l_L':7,"
                        + "'b_B':true,'o_X':'z','nokey':1}"));
        // A string under _I fails the cast to Double, and the exception message goes to the
        // callback as its single line.
        List<String> bad = call("Intent.startActivity", "'my.ACTION',{'i_I':'x'}");
        assertEquals(1, bad.size());
        assertTrue(bad.get(0), bad.get(0).startsWith(
                "Intent.startActivity callback \"class java.lang.String cannot be cast to class java.lang.Double"));

        // Hook mode copies the current intent (component and extras), replacing the action only.
        assertEquals(lines("started activity #Intent;action=hook.ACTION;component=com.valvonia.module/"
                + "android.app.Activity;S.k=v;end"), call("Intent.startActivityWithHookMode", "'hook.ACTION',{'k_S':'v'}"));
        // The copied intent still carries the activity's own MAIN extra, set by the earlier resume
        // line, next to the new k.
        assertEquals(host.activity.getIntent().getSerializableExtra(MAIN), lastStarted().intent.getSerializableExtra(MAIN));
        // An empty action prints nothing, so no start is attempted.
        assertEquals(lines(), call("Intent.startActivityWithHookMode", "'',{}"));
        // With no current activity neither starts anything.
        host.run(lines("{'host':'destroy'}").get(0));
        assertEquals(lines(), call("Intent.startActivity", "'my.ACTION',{}"));
        assertEquals(lines(), call("Intent.startActivityWithHookMode", "'hook.ACTION',{}"));
    }

    /**
     * startActivityByName gets this class below, and the resulting intent carries the whole map as
     * one MAIN extra instead of typed extras.
     */
    public static class MainActivity extends android.app.Activity {
    }

    @Test
    public void startByNameAndUriThenFinish() {
        host = ExampleHost.start();
        // A class that exists is started by component, with typed extras as in startActivity.
        assertEquals(lines("started activity #Intent;component=com.valvonia.module/android.app.Activity;i.k=2;end"),
                call("Intent.startActivityByName", "'android.app.Activity',{'k_I':2}"));
        // An unknown class name goes back through the callback, and nothing is started.
        assertEquals(lines("Intent.startActivityByName callback 'no.such.Cls'"),
                call("Intent.startActivityByName", "'no.such.Cls',{}"));
        // The main activity gets the whole map as one extra, as getDataFromIntent reads it.
        call("Intent.startActivityByName", "'" + MainActivity.class.getName() + "',{'k_I':2}");
        // The value stays the double 2.0 that JSON parsing produced, because passing the map whole
        // skips the _I conversion.
        assertEquals(Collections.singletonMap("k_I", 2.0), lastStarted().intent.getSerializableExtra(MAIN));
        // The return value 0 prints before the start, and a string without a scheme returns -2 and
        // starts nothing.
        assertEquals(lines("Intent.startActivityByURI return 0", "started activity bestv://detail?id=1"),
                call("Intent.startActivityByURI", "'bestv://detail?id=1'"));
        assertEquals(lines("Intent.startActivityByURI return -2"), call("Intent.startActivityByURI", "'noscheme'"));
        assertEquals(lines(), call("Intent.finishActivity", ""));
        // finishActivity prints nothing, so the only observable effect is the host activity
        // finishing.
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void forResultCallsResolveOnTheirResult() {
        host = ExampleHost.start();
        // An intent that nothing handles or that can't be built rejects.
        String r = "Intent.startActivityForResult reject error ";
        // With no activity matching my.RESULT the promise rejects. A failed typed cast rejects
        // with the "can not build" message instead.
        assertEquals(lines(r + "no activity handles my.RESULT"), call("Intent.startActivityForResult", "'my.RESULT',7,{}"));
        assertEquals(lines(r + "can not build an intent for my.RESULT"),
                call("Intent.startActivityForResult", "'my.RESULT',7,{'i_I':'x'}"));
        assertEquals(lines("Intent.startActivityNameForResult reject error can not build an intent for no.such.Cls"),
                call("Intent.startActivityNameForResult", "'no.such.Cls',7,{}"));
        IntentFilter filter = new IntentFilter("my.RESULT");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers the host activity for my.RESULT with the default category, so the next start
        // resolves to it.
        shadowOf(host.context.getPackageManager()).addIntentFilterForActivity(host.activity.getComponentName(), filter);
        // "timeout: 1 unanswered" shows the promise stays pending after the start until a result
        // line for request code 7 arrives.
        assertEquals(lines("started activity #Intent;action=my.RESULT;S.k=v;end", "timeout: 1 unanswered"),
                call("Intent.startActivityForResult", "'my.RESULT',7,{'k_S':'v'}"));
        // The result line settles request 7. The extras are serialized to a JSON string under
        // data, and -1 is the platform's RESULT_OK.
        assertEquals(lines("Intent.startActivityForResult resolve {'requestCode':7,'resultCode':-1,"
                        + "'data':'{\\'n\\':2,\\'r\\':\\'ok\\'}'}"),
                host.run(lines("{'result':{'requestCode':7,'resultCode':-1,'extras':{'r':'ok','n':2}}}").get(0)));
        // Settled once: a second result for 7 finds no promise.
        assertEquals(lines(), host.run(lines("{'result':{'requestCode':7,'resultCode':-1}}").get(0)));

        // The by-name variant starts by component and settles the same way, keyed by its own
        // request code.
        assertEquals(lines("started activity #Intent;component=com.valvonia.module/android.app.Activity;i.k=1;end",
                "timeout: 1 unanswered"), call("Intent.startActivityNameForResult", "'android.app.Activity',8,{'k_I':1}"));
        assertEquals(8, lastStarted().requestCode);
        // A result without extras resolves data as JSON null.
        assertEquals(lines("Intent.startActivityNameForResult resolve {'requestCode':8,'resultCode':0,'data':null}"),
                host.run(lines("{'result':{'requestCode':8,'resultCode':0}}").get(0)));
    }

    @Test
    public void forwardInfoBothWays() {
        host = ExampleHost.start();
        // The app's own package, its host activity made its launch activity.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Makes the host activity the package's launcher entry, which getAppForwardInfo reads.
        shadowOf(host.context.getPackageManager()).addIntentFilterForActivity(host.activity.getComponentName(), launcher);

        // info is the forward info expected for this package: the launcher's action, package and
        // class.
        String info = lines("{'action':'android.intent.action.MAIN','packageName':'com.valvonia.module',"
                + "'className':'android.app.Activity'}").get(0);
        assertEquals(lines("ForwardProxy.getAppForwardInfo resolve {'data':" + quote(info) + "}"),
                call("ForwardProxy.getAppForwardInfo", "'com.valvonia.module'"));
        // An unknown package resolves with data null rather than rejecting.
        assertEquals(lines("ForwardProxy.getAppForwardInfo resolve {'data':null}"),
                call("ForwardProxy.getAppForwardInfo", "'No Such App'"));

        // Extras added to the info become typed extras (int id, string name), and the start adds
        // FLAG_ACTIVITY_NEW_TASK, 0x10000000.
        assertEquals(lines("ForwardProxy.startActivityByForwardInfo resolve {'data':true}",
                "started activity #Intent;action=android.intent.action.MAIN;launchFlags=0x10000000;"
                        + "component=com.valvonia.module/android.app.Activity;i.id=5;S.name=x;end"),
                call("ForwardProxy.startActivityByForwardInfo",
                        quote(info.replace("}", ",\"extras\":{\"id\":5,\"name\":\"x\"}}"))));
        String no = lines("ForwardProxy.startActivityByForwardInfo resolve {'data':false}").get(0);
        // Malformed JSON resolves false rather than rejecting.
        assertEquals(lines(no), call("ForwardProxy.startActivityByForwardInfo", "'{bad'"));
        // Info whose action nothing handles also resolves false.
        assertEquals(lines(no), call("ForwardProxy.startActivityByForwardInfo", quote("{\"action\":\"none.A\"}")));
    }
}
