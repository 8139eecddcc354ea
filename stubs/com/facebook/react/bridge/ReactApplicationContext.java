// Stand-in for React Native's ReactApplicationContext, which can't run on a JVM (its bridge is
// native code): the ReactContext that wraps the application context; modules are built on it.
package com.facebook.react.bridge;

import android.content.Context;

/**
 * The application-wide ReactContext.
 */
public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
