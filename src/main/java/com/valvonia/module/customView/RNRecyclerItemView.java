package com.valvonia.module.customView;

import android.content.Context;
import android.view.ViewGroup;

import com.bestv.ott.utils.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * One row of RNRecyclerView as JS renders it. It holds the row's React children, which JS lays
 * out, and the adapter position of the row it currently shows. RNRecyclerView's adapter sets the
 * row id on bind and reports the wrapper's focus changes through setFocus, which JS receives as
 * onItemFocus on this view.
 */
public class RNRecyclerItemView extends ViewGroup {

    static final String EVENT_ITEM_FOCUS = "onItemFocus";
    private static final String KEY_ROW_ID = "rowID";
    private static final String KEY_HAS_FOCUS = "hasFocus";

    /**
     * Adapter position of the row; -1 until the first bind.
     */
    private int mInnerRowID = -1;

    /**
     * 列表项焦点事件
     */
    private class FocusEvent extends Event<FocusEvent> {
        private final int mRowId;
        private final boolean mHasFocus;

        private FocusEvent(int viewTag, int rowId, boolean hasFocus) {
            super(viewTag);
            mRowId = rowId;
            mHasFocus = hasFocus;
        }

        public String getEventName() {
            return EVENT_ITEM_FOCUS;
        }

        public void dispatch(RCTEventEmitter rctEventEmitter) {
            WritableMap event = Arguments.createMap();
            event.putInt(KEY_ROW_ID, mRowId);
            event.putBoolean(KEY_HAS_FOCUS, mHasFocus);
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
        }
    }

    public RNRecyclerItemView(Context context) {
        super(context);
    }

    public void setInnerRowID(int rowID) {
        mInnerRowID = rowID;
    }

    /**
     * Tells JS that the row gained or lost focus, with the row id of the last bind.
     */
    public void setFocus(boolean hasFocus) {
        LogUtils.showLog("RNRecyclerItemView", "setFocus row:" + mInnerRowID + " hasFocus:" + hasFocus);
        ((ReactContext) getContext()).getNativeModule(UIManagerModule.class)
                .getEventDispatcher().dispatchEvent(new FocusEvent(getId(), mInnerRowID, hasFocus));
    }

    /**
     * JS measures with exact sizes. Any other parent (the row wrapper measures with wrap_content)
     * gets the size JS last laid this view out at.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : getWidth();
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : getHeight();
        setMeasuredDimension(w, h);
    }

    /**
     * The children keep the positions JS gave them.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
