/*
 * Presents React Native child views as rows of a RecyclerView built for focus-driven navigation.
 * Each child added through addNewView is wrapped in a FrameLayout and pooled. The inner adapter
 * hands pooled wrappers out as view holders and, on binding, gives each one its row number and its
 * click and focus listeners. The row count comes separately from setNumRows, and mLayoutManager is
 * set only by setOrientation. mFocusPosition and mFocusView are shared by all the listeners and
 * remember the row to restore focus to; setFocusPosition scrolls an off-screen target into view,
 * and the scroll listener then focuses it.
 */
package com.valvonia.module.customView;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bestv.ott.utils.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.List;

/**
 * Android  列表容器
 */

public class RNRecyclerView extends RecyclerView {
    /**
     * Null after removeAllView until addNewView receives the next row and fetches it again.
     */
    private EventDispatcher mEventDispatcher;
    private final RecyclerAdapter mRecyclerAdapter;
    /**
     * Pool of FrameLayout wrappers built by addNewView, in insertion order; it is null until the
     * first child arrives, so no row may be created before a child has been added.
     */
    private List<View> mRecycleViews = null;
    /**
     * Updated by clicks, by setFocusPosition and when a scrolled-to row is found; read whenever
     * the list itself gains focus.
     */
    private int mFocusPosition = 0;           //焦点所在的位置
    private int mScrolledFocusPosition = 0;   //列表滑动后准备重新获得焦点的目标位置
    LinearLayoutManager mLayoutManager = null;
    private View mFocusView = null;           //当前的焦点View
    private boolean mScrolledFocus = false;   //是否处于列表滑动后重新获得焦点的标志位

    /**
     * 列表点击事件
     */
    private class ClickEvent extends Event<ClickEvent> {
        private final int mRowId;

        /**
         * viewTag is the list's own view id, so JS receives the click on the RNRecyclerView, with
         * the row number as the payload.
         */
        private ClickEvent(int viewTag,int rowId) {
            super(viewTag);
            mRowId = rowId;
        }

        public String getEventName() {
            return "onItemClick";
        }

        public void dispatch(RCTEventEmitter rctEventEmitter) {
            WritableMap event = Arguments.createMap();
            // rowID carries the adapter position captured when the row was bound.
            event.putInt("rowID", mRowId);
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
        }
    }

    /**
     * Needs a ReactContext, because the cast fetches the event dispatcher; the adapter is fixed
     * here, while the layout manager waits for setOrientation.
     */
    public RNRecyclerView(final Context context) {
        super(context);
        setFocusableInTouchMode(true);
        mEventDispatcher =
                ((ReactContext) getContext()).getNativeModule(UIManagerModule.class).getEventDispatcher();
        mRecyclerAdapter = new RecyclerAdapter();
        setAdapter(mRecyclerAdapter);

        //RecyclerView本身获得焦点后，将焦点转交给记录位置的列表项
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                LogUtils.showLog("RNRecyclerView", "OnFocusChangeListener hasfocus:"+hasFocus);
                if(hasFocus){
                    // Restore order: the view at the remembered position if it is laid out,
                    // otherwise the last focused wrapper, otherwise the first attached child. For
                    // example, with position 20 scrolled away and no earlier focus, the child at
                    // index 0 gets focus.
                    View focusView = findViewByPosition(mFocusPosition);
                    if(focusView != null){
                        mFocusView = focusView;
                    }else if(mFocusView == null){
                        mFocusView = getChildAt(0);
                    }
                    if(mFocusView != null){
                        mFocusView.requestFocusFromTouch();
                    }
                }
            }
        });

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Set only by setFocusPosition when the target was off-screen, and cleared only
                // once the target row is attached, so several scroll callbacks may pass before
                // focus moves.
                if(mScrolledFocus){
                    LogUtils.showLog("RecyclerView", "onScrolled requestFocus");
                    View focusView = findViewByPosition(mScrolledFocusPosition);
                    if(focusView != null){
                        mFocusPosition = mScrolledFocusPosition;
                        mFocusView = focusView;
                        mFocusView.requestFocusFromTouch();
                        mScrolledFocus = false;
                    }
                }
            }
        });
    }

    /**
     * Searches only the attached children by layout position, so a row scrolled out of view
     * returns null.
     */
    private View findViewByPosition(int pos){
        for(int i=0; i<getChildCount(); i++){
            LogUtils.showLog("RNRecyclerView", "findViewPosition:" + pos + " viewPosition:" +getChildLayoutPosition(getChildAt(i)));
            if (getChildLayoutPosition(getChildAt(i)) == pos) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getSize drops the mode bits, so w and h are simply the sizes offered by the parent;
        // super.onMeasure is not called, so the list always takes the full offered area and the
        // layout manager does no wrap-content sizing.
        int w = MeasureSpec.getSize(
                MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.AT_MOST));
        int h = MeasureSpec.getSize(
                MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.AT_MOST));
        LogUtils.showLog("RecyclerView", "onMeasure w:"+w+" h:"+h);
        setMeasuredDimension(w, h);
    }

    /**
     * Called once per React child; fetching the dispatcher again keeps row clicks working after
     * removeAllView.
     */
    void addNewView(View view){
        if(mEventDispatcher == null){
            mEventDispatcher =
                    ((ReactContext) getContext()).getNativeModule(UIManagerModule.class).getEventDispatcher();
        }
        if(mRecycleViews == null){
            mRecycleViews = new ArrayList<View>();
        }

        //parentView解决单击事件在ITEM上不起作用问题
        LinearLayout linearLayout = new LinearLayout(getContext());
        // The transparent overlay fills the wrapper so that taps land on it rather than on the
        // React content beneath.
        linearLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.setClickable(true);

        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Index 0 must be the React child and index 1 the overlay, because onBindViewHolder casts
        // the children by these indices.
        frameLayout.addView(view);
        //LinearLayout放在后面，否则可能会出现LinearLayout获取不到焦点
        frameLayout.addView(linearLayout);
        frameLayout.setFocusableInTouchMode(true);

        // Only the pool grows here; the row count the adapter reports still comes from setNumRows.
        mRecycleViews.add(frameLayout);

        mRecyclerAdapter.notifyDataSetChanged();
        LogUtils.showLog("RecyclerView","addNewView");
    }

    @Override
    public void setFocusable(boolean focusable) {
        LogUtils.showLog("RecyclerView", "focusable="+focusable);

        // Applies the flag to the remembered wrapper, then to every pooled wrapper except that one
        // so it is not set twice, then to the list itself.
        if(mFocusView != null){
            mFocusView.setFocusable(focusable);
        }

        if(mRecycleViews != null){
            for (View view:mRecycleViews){
                if(view != mFocusView){
                    view.setFocusable(focusable);
                }
            }
        }

        super.setFocusable(focusable);
    }

    /**
     * Also resets the row count to zero, which notifies the adapter, so it reports no rows once
     * the pool is emptied.
     */
    void removeAllView(){
        if(mRecycleViews != null){
            mRecycleViews.clear();
        }
        mEventDispatcher = null;
        mRecyclerAdapter.setNumRows(0);
    }

    void setNumRows(int dataSize){
        mRecyclerAdapter.setNumRows(dataSize);
        LogUtils.showLog("RecyclerView", "setNumRows:"+ dataSize);
    }

    void setOrientation(int val){
        // Builds a fresh LinearLayoutManager on each call; any value other than VERTICAL or
        // HORIZONTAL leaves its default vertical orientation.
        mLayoutManager = new LinearLayoutManager(getContext());
        if(val == LinearLayoutManager.VERTICAL || val == LinearLayoutManager.HORIZONTAL){
            mLayoutManager.setOrientation(val);
        }
        setLayoutManager(mLayoutManager);
        LogUtils.showLog("RecyclerView", "setOrientation:"+ val);
    }

    /**
     * Records the target for both the focus listener and the scroll path, and only an off-screen
     * target triggers a scroll. For example, with rows 3 to 8 visible, position 12 is scrolled to
     * the top edge (offset 0) and then focused from onScrolled. Position 5 is only recorded and
     * gets focus the next time the list gains focus. Without a layout manager nothing scrolls.
     */
    public void setFocusPosition(final int position){
        mFocusPosition = position;
        mScrolledFocusPosition = position;
        if(mLayoutManager != null){
            int start = mLayoutManager.findFirstVisibleItemPosition();
            int end = mLayoutManager.findLastVisibleItemPosition();
            LogUtils.showLog("RNRecyclerView", "scrollToPosition start. first:"+
                    start+" last:"+end+" target:"+mFocusPosition);
            if(mFocusPosition < start  || mFocusPosition > end){
                mScrolledFocus = true;
                mLayoutManager.scrollToPositionWithOffset(mScrolledFocusPosition, 0);
            }
        }

    }

    /**
     * Rebinds all rows without changing the row count or the pool.
     */
    public void updateList(){
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * 适配器
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Counts the holders created so far; onCreateViewHolder wraps it modulo the pool size.
         */
        private int mNextViewIndex = 0;
        private int mDataSize = 0;

        RecyclerAdapter(){
        }

        public void setNumRows(int size){
            mDataSize = size;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // A single view type makes every holder interchangeable, so any pooled wrapper can
            // show any row.
            return 0;
        }

        /**
         * Hands out the stored wrappers in turn, wrapping around. For example, with 3 wrappers and
         * mNextViewIndex 4, it gives index 1. At least one view must have been added first; with
         * none, the modulo divides by zero.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int pos = mNextViewIndex;
            if(pos > mRecycleViews.size()-1){
                pos = mNextViewIndex % mRecycleViews.size();
            }
            LogUtils.showLog("RecyclerView", "onCreateViewHolder:"+pos);
            View view = mRecycleViews.get(pos);
            mNextViewIndex++;

            // An anonymous subclass is used because RecyclerView.ViewHolder is abstract.
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {};
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            LogUtils.showLog("RecyclerView", "onBindViewHolder:" + position);
            // Holders whose view is not a wrapper from addNewView are left unbound.
            if(!(holder.itemView instanceof FrameLayout)){
                return;
            }
            LogUtils.showLog("RecyclerView","itemView instanceof FrameLayout");
            final FrameLayout frameLayout = (FrameLayout)holder.itemView;
            final RNRecyclerItemView containerView = (RNRecyclerItemView)frameLayout.getChildAt(0);
            // The inner item learns which data row it now shows; this changes whenever a recycled
            // holder is rebound.
            containerView.setInnerRowID(position);

            LinearLayout containerLinearLayout = (LinearLayout)frameLayout.getChildAt(1);
            // The listeners capture this bind's position and replace those of any earlier bind, so
            // a recycled wrapper reports its current row.
            frameLayout.setOnClickListener(new OnClickListener() {
                /**
                 * click on the frameLayout, when the frameLayout is only clickable and focusable, depending on the structure of List item view
                 * @param view
                 */
                @Override
                public void onClick(View view) {
                    LogUtils.showLog("RecyclerView Adapter","Item frameLayout onClick()");
                    mEventDispatcher.dispatchEvent(new ClickEvent(getId(), position));
                    mFocusView = view;
                    mFocusPosition = position;
                }
            });

            // The overlay path pulls focus onto the wrapper before sending the click, so the focus
            // listener below marks the item as focused.
            containerLinearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.showLog("RecyclerView Adapter","Item linearLayout onClick()");
                    mFocusView = frameLayout;
                    mFocusPosition = position;
                    mFocusView.requestFocusFromTouch();     //FIXME 这里需要请求焦点吗？
                    mEventDispatcher.dispatchEvent(new ClickEvent(getId(), position));
                }
            });

            frameLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if(hasFocus){
                        // Keeps mFocusView on the latest focused wrapper, while mFocusPosition is
                        // left to clicks and setFocusPosition.
                        mFocusView = view;
                    }
                    LogUtils.showLog("RecyclerView Adapter",position+" Item setFocus:"+hasFocus);
                    // Forwards both gaining and losing focus to the React item.
                    containerView.setFocus(hasFocus);
                }
            });
        }

        @Override
        public int getItemCount() {
            LogUtils.showLog("RecyclerView Adapter", "getItemCount:"+mDataSize);
            // Reports the count from setNumRows, independent of how many wrappers are pooled; rows
            // beyond the pool size reuse wrappers through recycling.
            return mDataSize;
        }
    }
}
