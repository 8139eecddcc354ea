// Stand-in for React Native's ViewGroupManager, which can't run on a JVM (its bridge is native
// code): the manager of a view that holds React children; by default children go straight onto
// the parent ViewGroup.
package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

/**
 * Manager of a container view; subclasses may place children their own way.
 */
public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T, Object> {

    public void addView(T parent, View child, int index) {
        parent.addView(child, index);
    }

    public int getChildCount(T parent) {
        return parent.getChildCount();
    }

    public View getChildAt(T parent, int index) {
        return parent.getChildAt(index);
    }

    public void removeViewAt(T parent, int index) {
        parent.removeViewAt(index);
    }

    public void removeAllViews(T parent) {
        parent.removeAllViews();
    }
}
