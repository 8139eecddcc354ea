// Stand-in for React Native's ReactContext, which can't run on a JVM (its bridge is native code):
// a ContextWrapper that answers JS and native modules through the CatalystInstance the host hands
// in (initializeWithInstance), keeps lifecycle and activity listeners and tells them what the
// host reports (onHostResume/onHostPause/onHostDestroy/onActivityResult), and knows the current
// activity.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.annotation.Nullable;

/**
 * Context of a React instance. Listener sets are copied on write, so a listener may remove
 * itself while being told.
 */
public class ReactContext extends ContextWrapper {

    private final CopyOnWriteArraySet<LifecycleEventListener> mLifecycleEventListeners =
            new CopyOnWriteArraySet<LifecycleEventListener>();
    private final CopyOnWriteArraySet<ActivityEventListener> mActivityEventListeners =
            new CopyOnWriteArraySet<ActivityEventListener>();

    private CatalystInstance mCatalystInstance;
    private WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /** Set once by the host; module look-ups go through it. */
    public void initializeWithInstance(CatalystInstance catalystInstance) {
        if (catalystInstance == null) {
            throw new IllegalArgumentException("CatalystInstance cannot be null.");
        }
        if (mCatalystInstance != null) {
            throw new IllegalStateException("ReactContext has been already initialized");
        }
        mCatalystInstance = catalystInstance;
    }

    public CatalystInstance getCatalystInstance() {
        return mCatalystInstance;
    }

    public boolean hasActiveCatalystInstance() {
        return mCatalystInstance != null;
    }

    /** The JS module of that interface; throws before the host has handed in an instance. */
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return requireInstance().getJSModule(jsInterface);
    }

    /** The native module of that class; throws before the host has handed in an instance. */
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return requireInstance().getNativeModule(nativeModuleInterface);
    }

    private CatalystInstance requireInstance() {
        if (mCatalystInstance == null) {
            throw new IllegalStateException(
                    "Tried to access a module before the React instance was set up");
        }
        return mCatalystInstance;
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.remove(listener);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.remove(listener);
    }

    /** The host activity resumed: it becomes the current activity, then listeners are told. */
    public void onHostResume(@Nullable Activity activity) {
        mCurrentActivity = new WeakReference<Activity>(activity);
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    /** Listeners are told, then the current activity is forgotten. */
    public void onHostDestroy() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    /** Hands an activity result to every activity listener. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    /** The last resumed, not yet destroyed host activity, or null. */
    @Nullable
    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    /**
     * Starts the intent for a result from the current activity. Returns false, starting nothing,
     * when there is no current activity.
     */
    public boolean startActivityForResult(Intent intent, int code, @Nullable Bundle bundle) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return false;
        }
        activity.startActivityForResult(intent, code, bundle);
        return true;
    }
}
