package com.valvonia.module;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages either horizontally (ViewPager's own behaviour) or vertically.
 * In vertical mode the pages are drawn stacked top to bottom by a PageTransformer, a vertical
 * swipe is handed to ViewPager as a horizontal one, and the remote's up and down keys turn pages.
 */
public class DirectionalViewPager extends ViewPager {

    private static final int HORIZONTAL = 0;
    static final int VERTICAL = 1;

    private int mOrientation = HORIZONTAL;
    /**
     * The manager's state for this pager: pages keyed by arrival order through addView (0 to
     * totalCount - 1), the page count that builds the adapter, and the page it selects first.
     */
    final SparseArray<View> mPageView = new SparseArray<View>();
    int totalCount = 0;
    int firstTab = 0;

    public DirectionalViewPager(Context context) {
        super(context);
    }

    /**
     * 0 keeps horizontal paging; 1 pages vertically. Other values are ignored.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            return;
        }
        mOrientation = orientation;
        if (orientation == VERTICAL) {
            setPageTransformer(true, new VerticalPageTransformer());
            // The edge glow is drawn on the left and right edges, which makes no sense here.
            setOverScrollMode(OVER_SCROLL_NEVER);
        } else {
            setPageTransformer(false, null);
            setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.setTranslationX(0);
                child.setTranslationY(0);
                child.setAlpha(1);
            }
        }
    }

    /**
     * Moves each page from its horizontal slot to the matching vertical one: page at position p
     * (0 = current, 1 = next) is shifted back by p widths and down by p heights.
     */
    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position < -1 || position > 1) {
                // Off screen.
                page.setAlpha(0);
            } else {
                page.setAlpha(1);
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        }
    }

    /**
     * Swaps the event's x and y (scaled to the other axis), so a vertical drag reads as a
     * horizontal one.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            float newX = (ev.getY() / height) * width;
            float newY = (ev.getX() / width) * height;
            ev.setLocation(newX, newY);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOrientation != VERTICAL) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Give the children the event as it came in.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOrientation != VERTICAL) {
            return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * In vertical mode up and down work like ViewPager's left and right: focus first moves to a
     * view above or below inside the current page, otherwise the page turns. Left and right are
     * left to the normal focus search. Returns false at the first and last page, so focus can
     * leave the pager.
     */
    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        if (mOrientation != VERTICAL) {
            return super.executeKeyEvent(event);
        }
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return false;
        }
        if (keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
            return super.executeKeyEvent(event);
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? FOCUS_UP : FOCUS_DOWN;

        // ViewPager offers only the current page's views to the focus search.
        View currentFocused = findFocus();
        if (currentFocused == this) {
            currentFocused = null;
        }
        View nextFocused = FocusFinder.getInstance().findNextFocus(this, currentFocused, direction);
        if (nextFocused != null && nextFocused != currentFocused) {
            return nextFocused.requestFocus(direction);
        }

        int target = getCurrentItem() + (direction == FOCUS_UP ? -1 : 1);
        if (getAdapter() == null || target < 0 || target >= getAdapter().getCount()) {
            return false;
        }
        setCurrentItem(target, true);
        return true;
    }
}
