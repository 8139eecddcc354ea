/*
 * Builds a vertically scrolling DirectionalViewPager from React children and reports page changes
 * to JavaScript. Children arrive one at a time through addView and are buffered in the pager's own
 * page list until their count matches the totalCount prop. Only then is an adapter attached and
 * the pager moved to firstTab. The adapter's instantiate and destroy calls and onPageSelected all
 * go through sendPageChangeEvent, which emits one device event whose eventType field tells the
 * three cases apart. JavaScript changes the page through the setTab command or setCurrentPage.
 */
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
 * Each pager keeps its own pages, totalCount and firstTab, so addView and receiveCommand act on
 * the parent or root passed in. setCurrentPage acts on the most recently created pager.
 */
public class DirectionViewPagerManager extends ViewGroupManager<DirectionalViewPager> implements ViewPager.OnPageChangeListener {

    public static final String REACT_CLASS = "DirectionalViewPager";
    /**
     * Stays null until the first createViewInstance call, and each new pager replaces it.
     */
    private DirectionalViewPager mDirectionalViewPager;

    /**
     * The command id JavaScript receives for the name "setTab" through getCommandsMap and sends
     * back to receiveCommand.
     */
    private static final int CMD_SETTAB_ID = 0;
    private static final String CMD_SETTAB_KEY = "setTab";

    public static final String PAGE_INDEX_KEY = "pageIndex";
    /**
     * Every page event goes out under this one event name, with the index under pageIndex and one
     * of the three PAGE_TYPE strings under eventType.
     */
    public static final String PAGE_SELECT_EVENT = "pageSelectEvent";
    public static final String PAGE_SELECT_TYPE = "eventType";

    public static final String PAGE_TYPE_INSTANTIATE = "pageInstantiate";
    public static final String PAGE_TYPE_DESTROY = "pageDestroy";
    public static final String PAGE_TYPE_SELECT = "pageSelect";

    /**
     * Application context used only to reach the JavaScript device event emitter; it is not the
     * themed context handed to createViewInstance.
     */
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
        // Once an adapter is set the page list is fixed, so children added after that are dropped.
        if (parent.getAdapter() != null) {
            System.out.println("inited....");
            return;
        } else {
            // Keys run 0, 1, 2 and so on, so a page's key equals its pager position. With
            // totalCount 3, the third child triggers the adapter; if totalCount stays above the
            // number of children, no adapter is ever created.
            parent.mPageView.append(parent.mPageView.size(), child);
            System.out.println("countIndex=" + parent.mPageView.size());
            // 所有页面都已添加后再创建adapter
            if (parent.mPageView.size() == parent.totalCount) {
                // The adapter shares this SparseArray rather than a copy, so positions and keys
                // stay in step.
                parent.setAdapter(new DirectionalPagerAdapter(parent.mPageView));
                parent.setFocusable(true);

                // Set only after the adapter exists, because the pager needs an adapter to resolve
                // a position.
                parent.setCurrentItem(parent.firstTab);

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

        // A null root or args, or any other command id, is ignored. Only args[0] is read, as an
        // int.
        if (root != null && commandId == CMD_SETTAB_ID && args != null) {
            //选择tab
            int targetTab = args.getInt(0);
            System.out.println("targetTab=" + targetTab);
            // Negative targets are skipped; no upper bound is checked here, so the pager itself
            // handles indexes past the last page.
            if (targetTab >= 0) {
                root.setCurrentItem(targetTab);
            }
        }
    }

    @Override
    protected DirectionalViewPager createViewInstance(ThemedReactContext reactContext) {
        mDirectionalViewPager = new DirectionalViewPager(reactContext);
        // This manager listens to every pager it creates, and the emitted payload carries no pager
        // identity.
        mDirectionalViewPager.setOnPageChangeListener(this);
        // 竖向滑动
        mDirectionalViewPager.setOrientation(DirectionalViewPager.VERTICAL);
        return mDirectionalViewPager;
    }


    @ReactProp(name = "totalCount")
    public void setTotalCount(DirectionalViewPager view, int totalCount) {
        // Read by addView when it compares the buffered page count against it.
        view.totalCount = totalCount;
    }

    @ReactProp(name = "firstTab")
    public void setFirstTab(DirectionalViewPager view, int firstTab) {
        view.firstTab = firstTab;
    }

    /**
     * Adapter over the shared page list, using positions directly as SparseArray keys.
     */
    private class DirectionalPagerAdapter extends PagerAdapter {

        private final SparseArray<View> mPageView;

        public DirectionalPagerAdapter(SparseArray<View> pageView) {
            mPageView = pageView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            System.out.println("instantiateItem=" + position);


            View view = null;
            // A position beyond the list adds nothing, sends no event and returns null. Otherwise
            // the stored view is attached and returned as the page key, which isViewFromObject
            // then matches by identity.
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

            // The destroy event is sent before removal. The view stays in mPageView, so
            // instantiateItem can attach it again when the pager scrolls back.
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
            return view == obj;
        }
    }

    /**
     * Scrolling and scroll-state changes produce no events; only onPageSelected does.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        sendPageChangeEvent(PAGE_TYPE_SELECT, position);
    }

    /**
     * Selecting page 2 emits pageSelectEvent with pageIndex 2 and eventType "pageSelect".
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
        // The bound is the page count of the latest pager; out-of-range indexes are ignored.
        if (pageIndex >= 0 && pageIndex < mDirectionalViewPager.mPageView.size()) {
            mDirectionalViewPager.setCurrentItem(pageIndex);
        }
    }

}
