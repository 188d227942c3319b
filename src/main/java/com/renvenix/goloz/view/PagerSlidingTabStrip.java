/*
 * Lays out tabs side by side and draws an indicator bar under the current one. With a ViewPager,
 * notifyDataSetChanged rebuilds the tabs from the adapter and the private PageListener moves the
 * bar as pages scroll, passing every event on to the listener set with setOnPageChangeListener.
 * Without a pager, setViewTitle builds text tabs and a click selects the tab directly.
 * currentPosition and currentPositionOffset are the shared state: setCurrentPage and the page
 * listener write them and dispatchDraw reads them.
 */
package com.renvenix.goloz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of equal-width tabs with an indicator line under the selected one. The tabs come from a
 * ViewPager's adapter (setViewPager) or from a string array (setViewTitle).
 */
public class PagerSlidingTabStrip extends LinearLayout {
    private static final int SELECTED_COLOR = Color.rgb(232, 176, 28);
    private static final int NORMAL_COLOR = Color.rgb(51, 51, 51);

    /** Adapter whose tabs show its page titles. */
    public interface MessageTagProvider {
        CharSequence getPageTitle(int position);
    }

    /** Adapter that builds each tab's view itself. */
    public interface IcoTextTab {
        View getView(int position, ViewGroup parent);
    }

    public interface OnTabClickable {
        void tabClick(int position);
    }

    /**
     * Null until setViewPager is called; notifyDataSetChanged needs it set, and tab clicks check
     * it to choose between paging and selecting directly.
     */
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private OnTabClickable tabClick;
    /** Whether a tab click also switches the pager's page. */
    private boolean scroll = true;
    private int currentPosition;
    private float currentPositionOffset;
    private Paint paint = new Paint();
    private int indicatorHeight;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        paint.setColor(SELECTED_COLOR);
        // Indicator bar height is 3 dp in pixels, e.g. 9 px at density 3.
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The strip takes the pager's page listener slot, so other code registers through
        // setOnPageChangeListener to keep receiving page events.
        pager.setOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setTabClick(OnTabClickable tabClick) {
        this.tabClick = tabClick;
    }

    public void setScrllo(boolean scroll) {
        this.scroll = scroll;
    }

    /** Rebuilds the tabs from the pager's current adapter. */
    public void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // An adapter implementing IcoTextTab supplies its own tab views; any other adapter
            // gets a plain text tab per page title.
            if (adapter instanceof IcoTextTab) {
                addTab(i, ((IcoTextTab) adapter).getView(i, this));
            } else {
                addTab(i, newTextTab(adapter.getPageTitle(i)));
            }
        }
        setCurrentPage(pager.getCurrentItem());
    }

    /** Builds text tabs from a string array, for use without a pager. */
    public void setViewTitle(int arrayResId, OnTabClickable tabClick) {
        this.tabClick = tabClick;
        removeAllViews();
        String[] titles = getResources().getStringArray(arrayResId);
        for (int i = 0; i < titles.length; i++) {
            addTab(i, newTextTab(titles[i]));
        }
        setCurrentPage(0);
    }

    /** Sets the text of child childIndex inside the tab at position. */
    public void setTabLayoutText(int position, int childIndex, String text) {
        // Expects the tab at position to be a ViewGroup whose child at childIndex is a TextView,
        // as IcoTextTab views can be; plain text tabs are not ViewGroups.
        ViewGroup tab = (ViewGroup) getChildAt(position);
        ((TextView) tab.getChildAt(childIndex)).setText(text);
    }

    public void setCurrentPage(int index) {
        currentPosition = index;
        currentPositionOffset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == index);
            // Only plain TextView tabs are recoloured; custom tab views can show their look
            // through the selected state.
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
            }
        }
        invalidate();
    }

    private TextView newTextTab(CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        return tab;
    }

    private void addTab(final int position, View tab) {
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a pager the tab is selected at once; with one, the page change moves the
                // indicator through PageListener, and setScrllo(false) leaves both the page and
                // the selection unchanged.
                if (pager == null) {
                    setCurrentPage(position);
                } else if (scroll) {
                    pager.setCurrentItem(position);
                }
                if (tabClick != null) {
                    tabClick.tabClick(position);
                }
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the strip's width.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View current = getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        // While a page scrolls, the bar slides toward the next tab by the offset: tabs spanning
        // 0-100 and 100-200 with offset 0.25 give a bar from 25 to 125.
        View next = getChildAt(currentPosition + 1);
        if (currentPositionOffset > 0 && next != null) {
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only position and offset are stored here; tab text colours change only through
            // setCurrentPage.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
