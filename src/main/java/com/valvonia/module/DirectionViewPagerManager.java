package com.valvonia.module;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * The pager, its pages and the counters live on the manager, so addView, receiveCommand and
 * setCurrentPage always act on the most recently created pager, not on the parent or root passed
 * in.
 */
public class DirectionViewPagerManager extends ViewGroupManager<DirectionalViewPager> implements ViewPager.OnPageChangeListener {

    public static final String REACT_CLASS = "DirectionalViewPager";
    /**
     * Pages are keyed by arrival order through addView, so keys run from 0 to totalCount - 1.
     */
    private SparseArray<View> mPageView = new SparseArray<View>();
    private int countIndex = 0;
    private int totalCount = 0;
    private int firstTab = 0;

    private DirectionalViewPager mDirectionalViewPager;
    private DirectionalPagerAdapter mDirectionalPagerAdapter;

    private boolean inited = false;

    private static final int CMD_SETTAB_ID = 0;
    private static final String CMD_SETTAB_KEY = "setTab";

    public static final String PAGE_INDEX_KEY = "pageIndex";
    public static final String PAGE_SELECT_EVENT = "pageSelectEvent";
    public static final String PAGE_SELECT_TYPE = "eventType";

    public static final String PAGE_TYPE_INSTANTIATE = "pageInstantiate";
    public static final String PAGE_TYPE_DESTROY = "pageDestroy";
    public static final String PAGE_TYPE_SELECT = "pageSelect";

    private ReactApplicationContext mReactContext;

    public DirectionViewPagerManager(ReactApplicationContext reactContext) {
        mReactContext = reactContext;

    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public void addView(DirectionalViewPager parent, View child, int index) {
        System.out.println("addView....");
        // Once the adapter has been built, any further child is ignored and never shown.
        if (inited) {
            System.out.println("inited....");
            return;
        } else {
            mPageView.append(countIndex, child);
            countIndex++;
            System.out.println("countIndex=" + countIndex);
            // 所有页面都已添加后再创建adapter
            if (countIndex == totalCount) {
                // totalCount must be set before the children arrive. With totalCount 3, the
                // adapter is built on the third addView; if the count is never reached, the pager
                // never gets an adapter.
                inited = true;
                mDirectionalPagerAdapter = new DirectionalPagerAdapter();
                mDirectionalViewPager.setAdapter(mDirectionalPagerAdapter);
                mDirectionalViewPager.setFocusable(true);

                // firstTab is applied only after setAdapter, because before that the pager has no
                // pages to select.
                mDirectionalViewPager.setCurrentItem(firstTab);

            }
        }
    }

    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                CMD_SETTAB_KEY, CMD_SETTAB_ID);
    }

    @Override
    public void receiveCommand(
            DirectionalViewPager root,
            int commandId,
            @Nullable ReadableArray args) {

        if (root != null && commandId == CMD_SETTAB_ID && args != null) {
            //选择tab
            int targetTab = args.getInt(0);
            System.out.println("targetTab=" + targetTab);
            // Only negative targets are dropped here. An index past the end is left to ViewPager,
            // which clamps it to the last page.
            if (targetTab >= 0) {
                mDirectionalViewPager.setCurrentItem(targetTab);
            }
        }
    }

    @Override
    protected DirectionalViewPager createViewInstance(ThemedReactContext reactContext) {
        mDirectionalViewPager = new DirectionalViewPager(reactContext);
        mDirectionalViewPager.setOnPageChangeListener(this);
        // 竖向滑动
        mDirectionalViewPager.setOrientation(1);
        return mDirectionalViewPager;
    }


    @ReactProp(name = "totalCount")
    public void setTotalCount(ViewPager view, int totalCount) {
        this.totalCount = totalCount;
    }

    @ReactProp(name = "firstTab")
    public void setFirstTab(ViewPager view, int firstTab) {
        this.firstTab = firstTab;
    }

    private class DirectionalPagerAdapter extends PagerAdapter {

        public DirectionalPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            System.out.println("instantiateItem=" + position);


            View view = null;
            // getCount equals mPageView.size, so this check only fails for positions outside the
            // stored pages, and then null is returned.
            if (mPageView.size() > position) {
                view = mPageView.get(position);
                ((DirectionalViewPager) container).addView(view);

                sendPageChangeEvent(PAGE_TYPE_INSTANTIATE, position);
            }


            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view;

            System.out.println("destroyItem=" + position);

            // The destroy event is emitted before the view is detached.
            sendPageChangeEvent(PAGE_TYPE_DESTROY, position);


            view = mPageView.get(position);
            ((ViewPager) container).removeView(view);

        }

        @Override
        public int getCount() {
            return mPageView.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == obj;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        sendPageChangeEvent(PAGE_TYPE_SELECT, position);
    }

    /**
     * All three event kinds share one device event name; listeners tell them apart by the
     * eventType field.
     */
    private void sendPageChangeEvent(String eventName, int pageIndex) {
        WritableMap eventData = new WritableNativeMap();
        eventData.putInt(PAGE_INDEX_KEY, pageIndex);
        eventData.putString(PAGE_SELECT_TYPE, eventName);

        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(PAGE_SELECT_EVENT, eventData);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @ReactMethod
    public void setCurrentPage(int pageIndex) {
        // Unlike the setTab command, this checks both bounds against the stored pages.
        if (pageIndex >= 0 && pageIndex < mPageView.size()) {
            mDirectionalViewPager.setCurrentItem(pageIndex);
        }
    }

}
