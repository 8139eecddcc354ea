// Stand-in for React Native's LifecycleEventListener, which can't run on a JVM (its bridge is
// native code): ReactContext tells it when the host activity resumes, pauses or is destroyed.
package com.facebook.react.bridge;

/**
 * Host activity lifecycle callbacks.
 */
public interface LifecycleEventListener {

    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
