/*
 * Registers RNRecyclerItemView with React Native: each createViewInstance call makes one new view,
 * and the onItemFocus direct event carries the view's focus changes to JS.
 */
package com.valvonia.module.customView;

import com.bestv.ott.utils.LogUtils;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Android端，RNRecyclerView 的列表项 ViewGroup
 */
public class RNRecyclerItemViewManager extends ViewGroupManager<RNRecyclerItemView> {

    /**
     * Returned by getName, so it is the name under which the component is looked up.
     */
    public static final String REACT_CLASS = "RNRecyclerItemView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected RNRecyclerItemView createViewInstance(ThemedReactContext reactContext) {
        // Logs every instance created.
        LogUtils.showLog(getName(), "createViewInstance");
        return new RNRecyclerItemView(reactContext);
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Maps the native "onItemFocus" event to the JS prop of the same name that FocusEvent
        // targets.
        return MapBuilder.builder().put(RNRecyclerItemView.EVENT_ITEM_FOCUS,
                MapBuilder.of("registrationName", RNRecyclerItemView.EVENT_ITEM_FOCUS)).build();
    }
}
