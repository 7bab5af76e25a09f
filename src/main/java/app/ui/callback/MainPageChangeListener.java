/*
 * Keeps MainActivity's bottom navigation in step with its view pager and refreshes the push count
 * when a page is selected. The two scroll callbacks do nothing.
 */
package app.ui.callback;

import androidx.viewpager.widget.ViewPager;

import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.index.model.MainTabModel;

public class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    public final MainActivity activity;
    /**
     * One-element array shared with the creator, so a flag set elsewhere is seen here.
     */
    public final Boolean[] pendingFlags;

    public MainPageChangeListener(MainActivity activity, Boolean[] pendingFlags) {
        this.activity = activity;
        this.pendingFlags = pendingFlags;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        MainTabModel mainTabModel = MainActivity.getTabModels(activity).get(position);
        // A position without a model stops here, with no navigation change and no refresh.
        if (mainTabModel == null) return;
        MainActivity.getBottomNavView(activity).setSelectedItemId(mainTabModel.getId());
        // A true flag suppresses the refresh and stays true; false or null is reset to null and
        // the push count is refreshed.
        Boolean pendingFlag = pendingFlags[0];
        if (pendingFlag != null && pendingFlag) return;
        pendingFlags[0] = false;
        pendingFlags[0] = null;
        activity.refreshPushCount();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
