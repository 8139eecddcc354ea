// Stand-in for React Native's ActivityEventListener, which can't run on a JVM (its bridge is
// native code): ReactContext.onActivityResult hands each activity result to it.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

/**
 * Receives activity results.
 */
public interface ActivityEventListener {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
