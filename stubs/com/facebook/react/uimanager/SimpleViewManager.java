// Stand-in for React Native's SimpleViewManager, which can't run on a JVM (its bridge is native
// code): the manager of a view without React children.
package com.facebook.react.uimanager;

import android.view.View;

/**
 * Manager of a leaf view.
 */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {
}
