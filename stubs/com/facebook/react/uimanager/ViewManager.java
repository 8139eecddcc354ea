// Stand-in for React Native's ViewManager, which can't run on a JVM (its bridge is native code):
// a native module that creates one kind of native view for JS and takes its commands. The host
// creates views with createView and sets props through the @ReactProp setters.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReadableArray;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Creates and drives views of type T. C is the shadow node type of React Native's layout, which
 * this stand-in does not have.
 */
public abstract class ViewManager<T extends View, C> extends BaseJavaModule {

    /** Creates a view and attaches its event emitters. */
    public T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        addEventEmitters(reactContext, view);
        return view;
    }

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** Hook to attach listeners that send events; none by default. */
    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    /** Called when the view is dropped from the view tree. */
    public void onDropViewInstance(T view) {
    }

    /** Command names to ids for receiveCommand; none by default. */
    @Nullable
    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    /** Runs a command (an id from getCommandsMap) on the view; ignored by default. */
    public void receiveCommand(T root, int commandId, @Nullable ReadableArray args) {
    }

    /** Direct event names to their registration; none by default. */
    @Nullable
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
