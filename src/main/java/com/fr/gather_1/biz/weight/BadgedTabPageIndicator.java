/*
 * Horizontal scrolling tab bar bound to a ViewPager. notifyDataSetChanged builds one TabView per
 * adapter page from its title, plus a left icon when the adapter is a TabIconProvider. Selection
 * goes both ways: pager page changes arrive in onPageSelected, and setCurrentItem and selectTab
 * move the pager, mark the chosen tab and post a scroll that centers it. onMeasure computes a
 * per-tab width cap that each TabView applies, and page events are passed on to an optional
 * outside listener.
 */
package com.fr.gather_1.biz.weight;

import app.biz.indicator.IndicatorTabClickListener;
import app.biz.indicator.TabStrip;
import app.widget.TabIconProvider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fr.gather_1.vw.R;
import com.viewpagerindicator.PageIndicator;

public class BadgedTabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/** Title text used when no title is provided by the adapter. */
	public static final CharSequence EMPTY_TITLE = "";

	/**
	 * Bound pager; null until setViewPager, and selectTab throws while it is null.
	 */
	public ViewPager viewPager;
	public ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * Last selected position, kept so notifyDataSetChanged and a width change in onMeasure can
	 * select it again.
	 */
	public int currentItem;
	/**
	 * Per-tab width cap set in onMeasure and read by each TabView; -1 means no cap.
	 */
	public int tabWidth;
	public final TabStrip tabStrip;
	/**
	 * Centering scroll that has been posted but not yet run; removed on detach, reposted on
	 * attach, and replaced by each newer scroll.
	 */
	public Runnable pendingScroll;

	/**
	 * Called when the already selected tab is selected (again).
	 */
	public interface OnTabReselectedListener {

		/**
		 * Callback when the selected tab has been reselected.
		 *
		 * @param position Position of the reselected tab.
		 */
		void onTabReselected(int position);
	}

	public final View.OnClickListener tabClickListener = new IndicatorTabClickListener(BadgedTabPageIndicator.this);

	public OnTabReselectedListener tabReselectedListener;

	public BadgedTabPageIndicator(final Context context) {
		this(context, null);
	}

	public BadgedTabPageIndicator(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		
		// The strip is the only child and holds the TabViews; wrap_content lets it grow wider than
		// this view so it can scroll.
		tabStrip = new TabStrip(context);
		addView(tabStrip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public static ViewPager getViewPager(final BadgedTabPageIndicator indicator) {
		return indicator.viewPager;
	}

	public static OnTabReselectedListener getTabReselectedListener(final BadgedTabPageIndicator indicator) {
		return indicator.tabReselectedListener;
	}

	public static int getTabWidth(final BadgedTabPageIndicator indicator) {
		return indicator.tabWidth;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (pendingScroll != null) {
			post(pendingScroll);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (pendingScroll != null) {
			removeCallbacks(pendingScroll);
		}
	}

	/**
	 * Fills the viewport only under an exact width. The cap is set before super.onMeasure so
	 * TabViews measured there see it: for a 1000px width, 3 or more tabs get 400, 2 tabs get 500,
	 * and a single tab or an UNSPECIFIED width gets -1.
	 */
	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		final int childCount = tabStrip.getChildCount();
		if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			if (childCount > 2) {
				tabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
			} else {
				tabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			tabWidth = -1;
		}

		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();

		if (lockedExpanded && oldWidth != newWidth) {
			// Re-select the current tab so it is centered again after the width changed.
			setCurrentItem(currentItem);
		}
	}

	@Override
	public void onPageScrollStateChanged(final int arg0) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(arg0);
		}
	}

	@Override
	public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(arg0, arg1, arg2);
		}
	}

	/**
	 * Runs when the pager changes page; setCurrentItem updates the tabs and scroll before the
	 * outside listener is told.
	 */
	@Override
	public void onPageSelected(final int arg0) {
		setCurrentItem(arg0);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(arg0);
		}
	}

	@Override
	public void setCurrentItem(final int item) {
		// Selection from here always scrolls smoothly, both the pager and the tab strip.
		final boolean smoothScroll = true;

		selectTab(item, smoothScroll);
	}

	@Override
	public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * Sets the listener to be called when the selected tab is reselected.
	 *
	 * @param listener Listener to receive selection events.
	 */
	public void setOnTabReselectedListener(final OnTabReselectedListener listener) {
		tabReselectedListener = listener;
	}

	/**
	 * Rebinding the same pager does nothing. Otherwise this stops listening to the old pager,
	 * requires the new one to have an adapter, listens to it and rebuilds the tabs.
	 */
	@Override
	public void setViewPager(final ViewPager view) {
		if (this.viewPager == view) {
			return;
		}
		if (this.viewPager != null) {
			this.viewPager.removeOnPageChangeListener(this);
		}
		final PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		viewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(final ViewPager view, final int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	/**
	 * Posting defers the scroll until layout has given the tab its position and width; only the
	 * newest request survives, since the older one is removed first.
	 */
	public final void scrollToTab(final int tabIndex, final boolean smoothScroll) {
		final View selectedChild = tabStrip.getChildAt(tabIndex);
		if (pendingScroll != null) {
			removeCallbacks(pendingScroll);
		}
		pendingScroll = new Runnable() {
			@Override
			public void run() {
				// Centers the tab: a tab at left 600 and 200 wide in a 500-wide view gives 600 -
				// (500 - 200) / 2 = 450.
				final int scrollPos = selectedChild.getLeft() - (getWidth() - selectedChild.getWidth()) / 2;
				if (smoothScroll) {
					smoothScrollTo(scrollPos, 0);
				} else {
					scrollTo(scrollPos, 0);
				}
				pendingScroll = null;
			}
		};
		post(pendingScroll);
	}

	/**
	 * Selects the tab at the given position, moves the ViewPager there and scrolls the tab into view.
	 *
	 * @param item         Position of the tab to select.
	 * @param smoothScroll Whether to scroll smoothly.
	 */
	public void selectTab(final int item, final boolean smoothScroll) {
		final int tabCount = tabStrip.getChildCount();
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		// Moving the pager to a new page makes it call onPageSelected, which runs this method
		// again with the same item.
		currentItem = item;
		if (smoothScroll) {
			viewPager.setCurrentItem(item);
		} else {
			viewPager.setCurrentItem(item, false);
		}

		// Every strip child is a TabView, since addTab is what fills the strip. Tab, title and
		// badge each get the selected state; an item outside the tab range leaves no tab selected
		// and scrolls nowhere.
		for (int i = 0; i < tabCount; i++) {
			final TabView child = (TabView) tabStrip.getChildAt(i);
			final boolean isSelected = i == item;
			child.setSelected(isSelected);
			child.getTitleView().setSelected(isSelected);
			child.getBadgeView().setSelected(isSelected);

			if (isSelected) {
				scrollToTab(item, smoothScroll);
			}
		}
	}

	/**
	 * Add a tab to the tab list.
	 *
	 * @param text The text to display on the tab.
	 */
	public final void addTab(final int index, final CharSequence text, final int iconResId) {
		final TabView tabView = new TabView(getContext());
		tabView.setIndex(index);
		tabView.setFocusable(true);
		tabView.setOnClickListener(tabClickListener);

		final TextView titleView = tabView.getTitleView();
		titleView.setText(text);

		// 0 means no icon; otherwise it is drawn left of the title.
		if (iconResId != 0) {
			titleView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}

		// Zero width with weight 1 splits the strip's width equally among tabs when the strip is
		// stretched.
		tabStrip.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
	}

	/**
	 * Populate all tabs from the ViewPager adapter.
	 */
	@Override
	public void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch, so badge counts set earlier are lost.
		tabStrip.removeAllViews();

		// viewPager must already be bound; setViewPager sets it before calling here.
		final PagerAdapter adapter = viewPager.getAdapter();
		final TabIconProvider iconProvider = adapter instanceof TabIconProvider ? (TabIconProvider) adapter : null;
		final int count = adapter != null ? adapter.getCount() : 0;

		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);

			if (title == null) {
				title = EMPTY_TITLE;
			}
			final int iconResId = iconProvider != null ? iconProvider.getPageIconResId(i) : 0;

			addTab(i, title, iconResId);
		}
		// A currentItem at or above count is pulled back to count - 1 (or 0) before the tab is selected again.
		if (currentItem >= count) {
			// For example 5 with 3 pages becomes 2, and any value with 0 pages becomes 0.
			currentItem = Math.max(count - 1, 0);
		}
		setCurrentItem(currentItem);
		requestLayout();
	}

	public void setBadgeCount(final int index, final int count) {
		final View tabView = tabStrip.getChildAt(index);
		final TextView badgeView = ((BadgedTabPageIndicator.TabView) tabView).getBadgeView();
		// A count of 0 or less removes the badge from layout; 3 shows "3".
		if (count > 0) {
			badgeView.setText(String.valueOf(count));
			badgeView.setVisibility(VISIBLE);
		} else {
			badgeView.setVisibility(GONE);
		}
	}

	/**
	 * Inner class so measuring can read the indicator's tabWidth. The title is centered and the
	 * badge sits to its right, which is why the title gets a generated id.
	 */
	public class TabView extends RelativeLayout {
		public int index;
		public TextView titleView;
		public TextView badgeView;

		public TabView(final Context context) {
			super(context, null, R.attr.vpiBadgedTabPageIndicatorLayoutStyle);
			
			titleView = new TextView(context, null, R.attr.vpiBadgedTabPageIndicatorTitleStyle);
			titleView.setId(View.generateViewId());
			final LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			addView(titleView, titleLayoutParams);

			badgeView = new TextView(context, null, R.attr.vpiBadgedTabPageIndicatorBadgeStyle);
			final LayoutParams badgeLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			badgeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			badgeLayoutParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
			addView(badgeView, badgeLayoutParams);
		}

		public void setIndex(final int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		public TextView getTitleView() {
			return titleView;
		}

		public TextView getBadgeView() {
			return badgeView;
		}

		@Override
		public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
			// First measured freely; with a cap of 400, a natural width of 520 is measured again
			// at exactly 400, while 300 is kept.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// Re-measure if we went beyond our maximum size.
			if (tabWidth > 0 && getMeasuredWidth() > tabWidth) {
				super.onMeasure(MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		}
	}
	
}
