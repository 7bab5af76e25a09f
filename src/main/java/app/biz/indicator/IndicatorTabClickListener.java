/*
 * Handles a click on a tab of a BadgedTabPageIndicator: it moves the indicator's ViewPager to that
 * tab's index and, when the tab was already current, notifies the reselected listener.
 */
package app.biz.indicator;

import android.view.View;

import com.fr.gather_1.biz.weight.BadgedTabPageIndicator;

public class IndicatorTabClickListener implements View.OnClickListener {

	public final BadgedTabPageIndicator indicator;

	public IndicatorTabClickListener(BadgedTabPageIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onClick(View v) {
		BadgedTabPageIndicator.TabView tabView = (BadgedTabPageIndicator.TabView)v;
		// Read before setCurrentItem so that a click on the current tab can be told apart from a
		// switch.
		int oldSelected       = BadgedTabPageIndicator.getViewPager(indicator).getCurrentItem();
		int newSelected       = tabView.getIndex();
		BadgedTabPageIndicator.getViewPager(indicator).setCurrentItem(newSelected);
		if (oldSelected == newSelected && BadgedTabPageIndicator.getTabReselectedListener(indicator) != null) {
			BadgedTabPageIndicator.getTabReselectedListener(indicator).onTabReselected(newSelected);
		}
	}

}
