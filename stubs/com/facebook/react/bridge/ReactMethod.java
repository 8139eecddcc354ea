// Stand-in for React Native's ReactMethod, which can't run on a JVM (its bridge is native code):
// marks the methods JS may call; kept at run time so the host finds them by reflection.
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A native module method callable from JS.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
    /** Runs on the JS thread and hands its return value back to JS; other methods return nothing to JS. */
    boolean isBlockingSynchronousMethod() default false;
}
