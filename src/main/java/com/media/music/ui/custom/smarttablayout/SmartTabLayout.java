/*
 * setViewPager builds one title tab per adapter page at the moment it is called and hooks a page
 * change listener. Later adapter changes are not reflected until it is called again. A tab tap
 * moves the pager. The pager's page selection then calls selectTab, which sets tab alpha, scrolls
 * the tab toward the centre and invalidates. dispatchDraw draws the underline under the tab of the
 * pager's current item, so nothing is underlined before setViewPager.
 */
package com.media.music.ui.custom.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling strip of the pager's page titles: a tap selects the page, and the selected title is
 * underlined and kept in view.
 */
public class SmartTabLayout extends HorizontalScrollView {
    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport lets the weighted tabs stretch across the whole width when they
        // fit, instead of bunching at the start.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(Color.WHITE);
    }

    /**
     * Builds one tab per page of the pager's current adapter, replacing the tabs of an earlier
     * adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(Color.WHITE);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // Weight 1 with wrap content shares any spare width equally among tabs. When the
            // titles are wider than the view, the strip scrolls instead.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Removing the listener before adding it keeps repeated setViewPager calls from
        // registering it twice.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // The selected tab is fully opaque, and every other tab is drawn at 0.6 alpha.
            tabStrip.getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
        View selected = tabStrip.getChildAt(position);
        if (selected != null) {
            // Centres the tab. With a tab whose left edge is 300 and width 100 in a view 400 wide,
            // the target is 300 - (400 - 100) / 2 = 150.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
        // The invalidate makes dispatchDraw move the underline to the new tab.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (viewPager == null) return;
        View selected = tabStrip.getChildAt(viewPager.getCurrentItem());
        if (selected != null) {
            // The underline is 3 dp thick along the bottom edge of this view, spanning the
            // selected tab's left to right.
            int thickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
            canvas.drawRect(selected.getLeft(), getHeight() - thickness, selected.getRight(), getHeight(), indicatorPaint);
        }
    }
}
