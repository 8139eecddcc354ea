// Stand-in for React Native's Event, which can't run on a JVM (its bridge is native code): a view
// event that EventDispatcher hands to the RCTEventEmitter JS module.
package com.facebook.react.uimanager.events;

/**
 * An event from the view with the given tag.
 */
public abstract class Event<T extends Event> {

    private final int mViewTag;

    protected Event(int viewTag) {
        mViewTag = viewTag;
    }

    public final int getViewTag() {
        return mViewTag;
    }

    public abstract String getEventName();

    /** Sends the event to JS through the emitter. */
    public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
