/*
 * Network callback that, once the network check allows it, ends the given GatherActivity through
 * finishWithSubmitted; with no network it does nothing.
 */
package app.gather.action;

import app.common.dialog.NetworkUtils;

import com.fr.gather_1.gather.GatherActivity;

public class GatherRefreshListener implements NetworkUtils.NetworkCallback {

    public final GatherActivity activity;

    public GatherRefreshListener(GatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProceed() {
        activity.finishWithSubmitted();
    }

    @Override
    public void onUnavailable() {}

}
