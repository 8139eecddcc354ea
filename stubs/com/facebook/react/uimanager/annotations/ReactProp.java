// Stand-in for React Native's ReactProp, which can't run on a JVM (its bridge is native code):
// marks a view manager's prop setter (view, value); kept at run time so the host finds it by
// reflection.
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A prop setter of a view manager.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {

    /** The JS prop name. */
    String name();

    /** Value an int prop gets when JS sets it to null. */
    int defaultInt() default 0;
}
