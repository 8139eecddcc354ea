/*
 * Stands in for the React Native runtime in Robolectric tests. start registers UIManagerModule and
 * both packages' modules and managers on one ReactApplicationContext, initialises them and resumes
 * an activity; run then takes one JSON line at a time, dispatches it by its first known key to a
 * module method, view creation, command, layout, lifecycle change, broadcast or activity result,
 * and settles until its promises are answered and output goes quiet. Promises, callbacks and JS
 * module proxies all print into the shared out list, while pending and line tie each promise to
 * its line, so start must come before run.
 */
package com.valvonia.module;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.bestv.ott.utils.GlobalContext;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.valvonia.module.api.ReactAPIPackage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example host: it plays React Native's part and no more. It loads both packages on the
 * Robolectric application, then runs JSON lines, one JS call each, and prints one line for each
 * outcome. Run it on a calls file with {@code mvn -B test -Dtest=ExampleHost -Dcalls=FILE}; tests
 * drive it through {@link #start()} and {@link #run(String...)}.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    public ReactApplicationContext context;
    public Activity activity;
    /**
     * Keyed by getName in registration order; UIManager comes first, and a later module with the
     * same name replaces an earlier one.
     */
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();
    public final Map<String, ViewManager> managers = new LinkedHashMap<>();
    /**
     * Views by React tag, which createView also sets as each view's id.
     */
    public final Map<Integer, View> views = new HashMap<>();
    /**
     * The manager that created each tagged view, needed for commands and for adding children to
     * it.
     */
    private final Map<Integer, ViewManager> viewManagers = new HashMap<>();
    /**
     * Lets each SurfaceView get surfaceCreated once; add returning false marks one already seen.
     */
    private final Set<SurfaceView> shownSurfaces = new HashSet<>();
    /**
     * Synchronized because promises and callbacks may print from worker threads while the test
     * thread reads the list.
     */
    private final List<String> out = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Promises handed out on the current line and not yet answered; settle waits until it is 0.
     */
    private final AtomicInteger pending = new AtomicInteger();
    /** Counts the lines run; a promise left unanswered by an earlier line is not waited for again. */
    private volatile int line;
    /**
     * Time of the last print; settle needs 150 ms without output before it returns.
     */
    private volatile long lastOutput;
    private ThemedReactContext themedContext;

    @Test
    public void runCallsFile() throws Exception {
        // Defaults to example/calls.jsonl; blank lines and lines starting with // are skipped, and
        // each line run is echoed after > before its output.
        String file = System.getProperty("calls", "example/calls.jsonl");
        ExampleHost host = start();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.trim().startsWith("//")) {
                continue;
            }
            System.out.println("> " + line);
            for (String result : host.run(line)) {
                System.out.println(result);
            }
        }
    }

    /** Loads both packages the way the app does and resumes a host activity. */
    public static ExampleHost start() {
        ExampleHost host = new ExampleHost();
        Application app = RuntimeEnvironment.getApplication();
        // The app initialises the SDK's global context before it loads the packages.
        GlobalContext.getInstance().init(app);
        host.context = new ReactApplicationContext(app);
        // Put first under the name UIManager: RNRecyclerItemView fetches UIManagerModule through
        // getNativeModule, which Instance answers from this map.
        host.modules.put("UIManager", new UIManagerModule(host.context));
        // From here the context's native module lookups and JS module calls go to Instance.
        host.context.initializeWithInstance(host.new Instance());
        // API package first, then this one; this order decides which module wins a name clash in
        // the map.
        for (ReactPackage p : Arrays.asList(new ReactAPIPackage(), new ReactModulePackage())) {
            for (NativeModule m : p.createNativeModules(host.context)) {
                host.modules.put(m.getName(), m);
            }
            for (ViewManager m : p.createViewManagers(host.context)) {
                host.managers.put(m.getName(), m);
            }
        }
        // Called only after every module is registered, so an initialize that looks up another
        // module finds it.
        for (NativeModule m : host.modules.values()) {
            m.initialize();
        }
        // setup takes the activity through create, start and resume, giving root views a content
        // view to attach to.
        host.activity = Robolectric.buildActivity(Activity.class).setup().get();
        host.themedContext = new ThemedReactContext(host.context, host.activity);
        host.context.onHostResume(host.activity);
        // Drains what start queued; anything it prints is dropped when run clears out for its
        // first line.
        host.settle();
        return host;
    }

    /** Runs JSON lines and answers what they printed. */
    public List<String> run(String... lines) {
        List<String> all = new ArrayList<>();
        for (String line : lines) {
            // Output, line number and pending count are all per line, so each line answers only
            // with its own output.
            out.clear();
            // Moving line on keeps a promise from an earlier line from decrementing this line's
            // count.
            this.line++;
            pending.set(0);
            try {
                dispatch(new JSONObject(line));
            } catch (Exception e) {
                // Reflection wraps a module's exception; unwrapping prints the module's own, and
                // run goes on with the next line.
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                print("error " + cause);
            }
            settle();
            // addAll iterates out, so it holds the list's lock while a late worker thread may
            // still print.
            synchronized (out) {
                all.addAll(out);
            }
        }
        return all;
    }

    private void dispatch(JSONObject js) throws Exception {
        // Keys are tried in this order and only the first present is used; a line with none of
        // them only settles.
        if (js.has("call")) {
            call(js.getString("call"), js.optJSONArray("args"));
        } else if (js.has("view")) {
            createView(js);
        } else if (js.has("command")) {
            View view = views.get(js.getInt("tag"));
            ViewManager manager = viewManagers.get(js.getInt("tag"));
            // Command names map to ids through the manager's commands map; missing args become an
            // empty array.
            Integer id = (Integer) manager.getCommandsMap().get(js.getString("command"));
            manager.receiveCommand(view, id, toArray(js.optJSONArray("args")));
            // A command may add a SurfaceView, which needs its surface created.
            surfaces(view);
        } else if (js.has("layout")) {
            // UIManager's frame: an exact measure, then the layout at x, y.
            View view = views.get(js.getInt("layout"));
            JSONArray f = js.getJSONArray("frame");
            // Frame is [x, y, width, height]: [10, 20, 300, 40] measures exactly 300 by 40, then
            // lays out at (10, 20, 310, 60).
            view.measure(View.MeasureSpec.makeMeasureSpec(f.getInt(2), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(f.getInt(3), View.MeasureSpec.EXACTLY));
            view.layout(f.getInt(0), f.getInt(1), f.getInt(0) + f.getInt(2), f.getInt(1) + f.getInt(3));
        } else if (js.has("host")) {
            String state = js.getString("host");
            if (js.has("intent")) {
                // Stored on the activity intent before the lifecycle change, so a resume on the
                // same line can read it.
                activity.getIntent().putExtra(IntentModule.ACTION_NAME, toMap(js.getJSONObject("intent")).toHashMap());
            }
            // Any state other than resume or pause destroys the host.
            if ("resume".equals(state)) {
                context.onHostResume(activity);
            } else if ("pause".equals(state)) {
                context.onHostPause();
            } else {
                context.onHostDestroy();
            }
        } else if (js.has("broadcast")) {
            Intent intent = new Intent(js.getString("broadcast"));
            putExtras(intent, js.optJSONObject("extras"));
            context.sendBroadcast(intent);
        } else if (js.has("result")) {
            JSONObject r = js.getJSONObject("result");
            Intent data = new Intent();
            putExtras(data, r.optJSONObject("extras"));
            // Passed through the context to its activity event listeners with the given codes and
            // extras.
            context.onActivityResult(activity, r.getInt("requestCode"), r.getInt("resultCode"), data);
        }
    }

    private void call(String name, JSONArray args) throws Exception {
        // Names read Module.method; the module is looked up by its getName.
        String[] parts = name.split("\\.");
        NativeModule module = modules.get(parts[0]);
        Method method = null;
        // Searches from the module's class upward and stops at the first class declaring a
        // matching @ReactMethod; an unknown name leaves method null and ends in an exception that
        // run prints as an error line.
        for (Class<?> c = module.getClass(); c != null && method == null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(parts[1]) && m.isAnnotationPresent(ReactMethod.class)) {
                    method = m;
                }
            }
        }
        // As the bridge does, the method is invoked as declared: a method that is not public fails.
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        // Promise and Callback parameters are filled by the host and take no JS argument; the rest
        // take args in order, and missing ones become NULL. Example: (String, int, Promise) with
        // ["A1"] gets "A1", 0 and a promise.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Promise.class) {
                // Counted before the call, so settle waits even for a promise answered later from
                // another thread.
                pending.incrementAndGet();
                values[i] = new HostPromise(name);
            } else if (types[i] == Callback.class) {
                values[i] = callback(name);
            } else {
                values[i] = convert(args == null || next >= args.length() ? JSONObject.NULL : args.get(next), types[i]);
                next++;
            }
        }
        Object ret = method.invoke(module, values);
        // Synchronous methods print their return value; every other method is expected to be void.
        if (method.getAnnotation(ReactMethod.class).isBlockingSynchronousMethod()) {
            print(name + " return " + ret);
        } else if (method.getReturnType() != void.class) {
            print("error " + name + " returns a value but is not a synchronous method");
        }
    }

    private void createView(JSONObject js) throws Exception {
        ViewManager manager = managers.get(js.getString("view"));
        View view = manager.createView(themedContext);
        int tag = js.getInt("tag");
        // The view's id is its tag, so events sent with getId reach the tag JS knows.
        view.setId(tag);
        views.put(tag, view);
        viewManagers.put(tag, manager);
        JSONObject props = js.optJSONObject("props");
        if (props != null) {
            Iterator<String> keys = props.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // setAccessible lets the setter be called even when it is not public; the value is
                // converted to the setter's second parameter type.
                Method setter = propSetter(manager.getClass(), key);
                setter.setAccessible(true);
                setter.invoke(manager, view, convert(props.get(key), setter.getParameterTypes()[1]));
            }
        }
        if (js.has("parent")) {
            int parent = js.getInt("parent");
            ViewGroupManager parentManager = (ViewGroupManager) viewManagers.get(parent);
            ViewGroup parentView = (ViewGroup) views.get(parent);
            // Added through the parent's manager at the end, so that manager decides how the child
            // is attached.
            parentManager.addView(parentView, view, parentManager.getChildCount(parentView));
        } else {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        }
        // The created view, or any SurfaceView among its children, gets its surface now.
        surfaces(view);
    }

    private static Method propSetter(Class<?> c, String prop) {
        // Searches the concrete class first, so a subclass's setter for a prop wins over its base
        // class's.
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                ReactProp p = m.getAnnotation(ReactProp.class);
                if (p != null && p.name().equals(prop)) {
                    return m;
                }
            }
        }
        throw new IllegalArgumentException("no @ReactProp " + prop);
    }

    /** A shown window creates each SurfaceView's surface; Robolectric does not, so the host tells. */
    private void surfaces(View view) {
        if (view instanceof SurfaceView && shownSurfaces.add((SurfaceView) view)) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            // Only surfaceCreated is sent, to every callback registered on the fake holder.
            for (SurfaceHolder.Callback cb : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                cb.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Waits, bounded, for answers from worker threads, AsyncTasks and the main looper. */
    private void settle() {
        long start = System.currentTimeMillis();
        // Quiet time counts from this call, not from the last line's output.
        lastOutput = start;
        while (System.currentTimeMillis() - start < 5000) {
            // Runs everything posted to the main looper so far.
            shadowOf(Looper.getMainLooper()).idle();
            Application app = RuntimeEnvironment.getApplication();
            Intent started;
            // Each activity or service started is printed once as an intent URI.
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                print("started activity " + started.toUri(0));
            }
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                print("started service " + started.toUri(0));
            }
            long now = System.currentTimeMillis();
            // Returns after 150 ms without output, with no promise of this line pending and the
            // AsyncTask pool idle; otherwise it polls every 5 ms for up to 5 s.
            if (pending.get() == 0 && now - lastOutput > 150 && asyncTasksIdle()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait without a timeout line.
                return;
            }
        }
        print("timeout: " + pending.get() + " unanswered");
    }

    /** No AsyncTask is queued or running: its onPostExecute may still be to come. */
    private static boolean asyncTasksIdle() {
        Executor pool = AsyncTask.THREAD_POOL_EXECUTOR;
        // An executor that is not a ThreadPoolExecutor can't be inspected and counts as idle.
        return !(pool instanceof ThreadPoolExecutor) || (((ThreadPoolExecutor) pool).getActiveCount() == 0
                && ((ThreadPoolExecutor) pool).getQueue().isEmpty());
    }

    private void print(String line) {
        out.add(line);
        lastOutput = System.currentTimeMillis();
    }

    private static Object convert(Object js, Class<?> type) throws Exception {
        if (js == JSONObject.NULL) {
            // JS null becomes null for objects, false for boolean and 0 for other primitives,
            // which reflection widens to the parameter type.
            return type.isPrimitive() ? (type == boolean.class ? (Object) false : (Object) 0) : null;
        }
        if (type == int.class || type == Integer.class) {
            // Fractions are cut: 2.7 becomes 2.
            return ((Number) js).intValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) js).longValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) js).doubleValue();
        } else if (type == float.class || type == Float.class) {
            return ((Number) js).floatValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return js;
        } else if (type == String.class) {
            // Any value becomes its text, so a number 5 reaches a String parameter as "5".
            return js.toString();
        }
        // Every other parameter type gets a WritableNativeArray for a JSON array and a
        // WritableNativeMap otherwise.
        return js instanceof JSONArray ? toArray((JSONArray) js) : toMap((JSONObject) js);
    }

    /** JS objects arrive as WritableNativeMap, arrays as WritableNativeArray. */
    private static WritableNativeArray toArray(JSONArray js) throws Exception {
        WritableNativeArray array = new WritableNativeArray();
        // A null array gives an empty one.
        for (int i = 0; js != null && i < js.length(); i++) {
            Object v = js.get(i);
            if (v == JSONObject.NULL) {
                array.pushNull();
            } else if (v instanceof JSONObject) {
                array.pushMap(toMap((JSONObject) v));
            } else if (v instanceof JSONArray) {
                array.pushArray(toArray((JSONArray) v));
            } else if (v instanceof Boolean) {
                array.pushBoolean((Boolean) v);
            } else if (v instanceof Number) {
                // All numbers go in as doubles, as JS numbers do: 1 becomes 1.0.
                array.pushDouble(((Number) v).doubleValue());
            } else {
                array.pushString(v.toString());
            }
        }
        return array;
    }

    private static WritableNativeMap toMap(JSONObject js) throws Exception {
        WritableNativeMap map = new WritableNativeMap();
        Iterator<String> keys = js.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object v = js.get(key);
            if (v == JSONObject.NULL) {
                map.putNull(key);
            } else if (v instanceof JSONObject) {
                map.putMap(key, toMap((JSONObject) v));
            } else if (v instanceof JSONArray) {
                map.putArray(key, toArray((JSONArray) v));
            } else if (v instanceof Boolean) {
                map.putBoolean(key, (Boolean) v);
            } else if (v instanceof Number) {
                map.putDouble(key, ((Number) v).doubleValue());
            } else {
                map.putString(key, v.toString());
            }
        }
        return map;
    }

    private static void putExtras(Intent intent, JSONObject extras) throws Exception {
        if (extras == null) {
            return;
        }
        Bundle bundle = new Bundle();
        Iterator<String> keys = extras.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object v = extras.get(key);
            // Integers stay ints, other numbers become doubles, and everything else, JSON null
            // included, becomes text.
            if (v instanceof Integer) {
                bundle.putInt(key, (Integer) v);
            } else if (v instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) v);
            } else if (v instanceof Number) {
                bundle.putDouble(key, ((Number) v).doubleValue());
            } else {
                bundle.putString(key, v.toString());
            }
        }
        intent.putExtras(bundle);
    }

    private static String json(Object value) {
        // Maps, arrays and null print in their own string form, strings quoted, numbers and
        // booleans as they are: resolve 0 prints 0, resolve "x" prints "x" with its quotes.
        if (value == null || value instanceof WritableNativeMap || value instanceof WritableNativeArray) {
            return String.valueOf(value);
        }
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
    }

    private Callback callback(final String name) {
        // A callback adds nothing to pending, so settle waits for it only through the quiet
        // window.
        return new Callback() {
            @Override
            public void invoke(Object... args) {
                StringBuilder b = new StringBuilder(name + " callback");
                for (Object a : args) {
                    b.append(' ').append(json(a));
                }
                print(b.toString());
            }
        };
    }

    private class HostPromise implements Promise {
        private final String name;
        /**
         * Captures the line running when the promise is made, which happens in call on the test
         * thread.
         */
        private final int calledOnLine = line;

        HostPromise(String name) {
            this.name = name;
        }

        private void answered() {
            // A promise answered after its line has ended still prints into the current line's
            // output but leaves that line's count alone.
            if (calledOnLine == line) {
                pending.decrementAndGet();
            }
        }

        @Override
        public void resolve(Object value) {
            print(name + " resolve " + json(value));
            answered();
        }

        @Override
        public void reject(String code, String message) {
            print(name + " reject " + code + " " + message);
            answered();
        }

        @Override
        public void reject(Throwable e) {
            // Sent as code error with the throwable's text.
            reject("error", String.valueOf(e));
        }
    }

    /** Holds the modules and prints each JS module call. */
    private class Instance implements CatalystInstance {
        @Override
        @SuppressWarnings("unchecked")
        public <T extends JavaScriptModule> T getJSModule(final Class<T> type) {
            // Each JS module is a proxy that prints its calls as event Type.method args and
            // returns null.
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            // Object methods such as toString and equals run on the Instance
                            // itself.
                            return method.invoke(this, args);
                        }
                        StringBuilder b = new StringBuilder("event " + type.getSimpleName() + "." + method.getName());
                        for (Object a : args == null ? new Object[0] : args) {
                            b.append(' ').append(json(a));
                        }
                        print(b.toString());
                        return null;
                    });
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends NativeModule> T getNativeModule(Class<T> type) {
            // The first module of the type in registration order, or null when there is none.
            for (NativeModule m : modules.values()) {
                if (type.isInstance(m)) {
                    return (T) m;
                }
            }
            return null;
        }
    }
}
