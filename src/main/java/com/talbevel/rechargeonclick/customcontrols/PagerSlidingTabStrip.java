/*
 * Builds a horizontal row of text tabs from a ViewPager's adapter and keeps the highlighted tab in
 * step with the pager's current page. setViewPager empties the row, adds one equally weighted tab
 * per page, makes each tab's click call setCurrentItem, and registers a page-change listener. Both
 * the click path and the swipe path end in markTab, which restyles every child of the row. The
 * strip holds no state besides that row, so calling setViewPager again rebuilds all tabs from the
 * adapter.
 */
package com.talbevel.rechargeonclick.customcontrols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager. A tap on a tab shows its page, and the tab of
 * the current page is marked, also when the pager is swiped.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Filling the viewport stretches the tab row to the scroll view's width, so the weight-1
		// tabs share that width instead of having none.
		setFillViewport(true);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(final ViewPager pager) {
		tabsContainer.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the row evenly; with three pages each tab gets a third.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// This becomes the pager's single page-change listener and replaces any set earlier.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markTab(position);
			}
		});
		// Marks the starting page at once, because onPageSelected fires only on later changes.
		markTab(pager.getCurrentItem());
	}

	/**
	 * Restyles every tab rather than only the old and new one, so no previous position has to be
	 * tracked; a position outside the row leaves every tab unmarked.
	 */
	private void markTab(int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			boolean current = i == position;
			tab.setSelected(current);
			tab.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
			tab.setTextColor(current ? Color.WHITE : Color.DKGRAY);
			tab.setBackgroundColor(current ? 0xFF1565C0 : 0xFFE0E0E0);
		}
	}
}
