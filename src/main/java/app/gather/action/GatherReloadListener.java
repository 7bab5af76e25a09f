/*
 * Network callback that, once the network check allows it, ends the given GatherActivity through
 * finishWithSaved; with no network nothing happens.
 */
package app.gather.action;

import app.common.dialog.NetworkUtils;

import com.fr.gather_1.gather.GatherActivity;

public class GatherReloadListener implements NetworkUtils.NetworkCallback {

    public final GatherActivity activity;

    public GatherReloadListener(GatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProceed() {
        activity.finishWithSaved();
    }

    @Override
    public void onUnavailable() {}

}
