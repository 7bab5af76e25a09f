/*
 * Hides the back button and its divider in an activity's top bar.
 */
package app.gather.ui;

import android.app.Activity;
import android.view.View;

import com.fr.gather_1.vw.R;

public class TopBarHelper {
    public static void hideTopBar(Activity activity) {
        View backView = activity.findViewById(R.id.topBarBack);
        // Null checks let this run on layouts that lack either view.
        if (backView != null) {
            backView.setVisibility(View.GONE);
        }

        View backDivider = activity.findViewById(R.id.dividerBackTitle);
        if (backDivider != null) {
            backDivider.setVisibility(View.GONE);
        }
    }
}
