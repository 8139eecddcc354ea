/*
 * Registers RNRecyclerView with React Native under its simple class name and routes calls from the
 * JS side to it. Children added from JS go through addNewView instead of being attached directly.
 * The numRows and orientation props set the row count and the layout manager. Named commands are
 * resolved to the integer ids from getCommandsMap and handled in receiveCommand, and row clicks
 * reach JS as the direct event onItemClick.
 */
package com.valvonia.module.customView;

import android.view.View;
import android.view.ViewGroup;

import com.bestv.ott.utils.LogUtils;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Android端，RN ViewGroup
 */
public class RNRecyclerViewManager extends ViewGroupManager<RNRecyclerView> {

    /**
     * Each id must match its name in getCommandsMap and its case in receiveCommand.
     */
    static final int COMMAND_SET_FOCUSABLE_ID = 1;
    static final String COMMAND_SET_FOCUSABLE_NAME = "setFocusable";
    static final int COMMAND_REQFOCUS_ID = 2;
    static final String COMMAND_REQFOCUS_NAME = "requestFocus";
    static final int COMMAND_SET_VISIBLE_ID = 3;
    static final String COMMAND_SET_VISIBLE_NAME = "setVisible";
    static final int COMMAND_SET_FOCUS_POSITION_ID = 4;
    static final String COMMAND_SET_FOCUS_POSITION_NAME = "setFocusPosition";
    static final int COMMAND_UPDATE_LIST_ID = 5;
    static final String COMMAND_UPDATE_LIST_NAME = "updateList";

    @Override
    public String getName() {
        return RNRecyclerView.class.getSimpleName();
    }

    @Override
    protected RNRecyclerView createViewInstance(ThemedReactContext reactContext) {
        LogUtils.showLog(getName(), "createViewInstance");

        RNRecyclerView view = new RNRecyclerView(reactContext);
        // A new list starts unfocusable until the setFocusable command enables it.
        view.setFocusable(false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onDropViewInstance(RNRecyclerView view) {
        super.onDropViewInstance(view);
        LogUtils.debug("RNRecyclerView", "RNRecyclerView onDropViewInstance");
        // Empties the wrapper pool and resets the row count when the view is dropped.
        removeAllViews(view);
    }

    @Override
    public void addView(RNRecyclerView parent, View child, int index) {
        LogUtils.showLog(getName(), "addView index:"+index);
        // index is ignored, so wrappers are appended in arrival order.
        parent.addNewView(child);
    }

    @ReactProp(name = "numRows")
    public void setNumRows(RNRecyclerView parent, int size) {
        parent.setNumRows(size);
    }

    @ReactProp(name = "orientation")
    public void setOrientation(RNRecyclerView parent, int val) {
        parent.setOrientation(val);
    }

    @Override
    public int getChildCount(RNRecyclerView parent) {
        // Counts the wrappers currently attached to the RecyclerView, not the number of children
        // added.
        return parent.getChildCount();
    }

    @Override
    public void removeAllViews(RNRecyclerView parent) {
        parent.removeAllView();
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // Pairs each command name with its id in alternating key and value arguments.
        return MapBuilder.of(
                COMMAND_SET_FOCUSABLE_NAME,
                COMMAND_SET_FOCUSABLE_ID,
                COMMAND_REQFOCUS_NAME,
                COMMAND_REQFOCUS_ID,
                COMMAND_SET_VISIBLE_NAME,
                COMMAND_SET_VISIBLE_ID,
                COMMAND_SET_FOCUS_POSITION_NAME,
                COMMAND_SET_FOCUS_POSITION_ID,
                COMMAND_UPDATE_LIST_NAME,
                COMMAND_UPDATE_LIST_ID);
    }

    @Override
    public void receiveCommand(
            RNRecyclerView root,
            int commandId,
            @Nullable ReadableArray args) {
        if(root == null){
            return;
        }
        LogUtils.showLog(getName(), "receiveCommand id = "+ commandId);
        // Commands that need an argument read it at index 0 and do nothing when args is null;
        // unknown ids fall through to the empty default and are ignored.
        switch (commandId) {
            case COMMAND_SET_FOCUSABLE_ID: {
                if(args != null){
                    boolean focusable = args.getBoolean(0);
                    setFocusable(root, focusable);
                }
                break;
            }
            case COMMAND_REQFOCUS_ID: {
                requestFocus(root);
                break;
            }
            case COMMAND_SET_VISIBLE_ID: {
                if(args != null){
                    boolean visible = args.getBoolean(0);
                    setVisible(root, visible);
                }
                break;
            }
            case COMMAND_SET_FOCUS_POSITION_ID: {
                if(args != null){
                    int position = args.getInt(0);
                    setFocusPosition(root, position);
                }
                break;
            }
            case COMMAND_UPDATE_LIST_ID:{
                updateList(root);
                break;
            }
            default: {

            }
        }
    }

    private void setFocusable(RNRecyclerView parent,boolean focusable){
        LogUtils.showLog(getName(), "setFocusable:"+ focusable);
        // FOCUS_BEFORE_DESCENDANTS lets the list take focus first, so its focus listener moves
        // focus on to the remembered row; FOCUS_BLOCK_DESCENDANTS keeps rows from taking focus at
        // all.
        if(focusable){
            parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        }else{
            parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        parent.setFocusable(focusable);

        if(focusable){
            // Requesting focus right after enabling triggers that redirect to the remembered row
            // at once.
            parent.requestFocusFromTouch();
        }

    }

    private void requestFocus(RNRecyclerView parent){
        parent.requestFocus();
    }

    private void setVisible(RNRecyclerView parent,boolean visible){
        if(visible){
            parent.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the list's layout space, unlike GONE.
            parent.setVisibility(View.INVISIBLE);
        }
    }

    private void setFocusPosition(RNRecyclerView parent,int position){
        parent.setFocusPosition(position);
    }

    private void updateList(RNRecyclerView parent){
        parent.updateList();
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // The native event name onItemClick, used by ClickEvent, is delivered to the JS prop of
        // the same name.
        return MapBuilder.builder().put("onItemClick", MapBuilder.of("registrationName", "onItemClick")).build();
    }
}
