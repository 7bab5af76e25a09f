/*
 * Refreshes the customer fragment's role display whenever its broadcast arrives. It loads the
 * mortgage for the activity's current business and, when that mortgage has a prepay type, shows
 * the role layout with the label roleLabelOf maps from that type.
 */
package app.gather.action;

import app.data.entity.Mortgage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fr.gather_1.gather.FragmentGatherCust;

public class GatherInfoReceiver extends BroadcastReceiver {

    public final FragmentGatherCust fragment;

    public GatherInfoReceiver(FragmentGatherCust fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 此时一定有Gather
        Mortgage mortgage = fragment.mortgageDao2.getByGather(fragment.activity.getBusiness().getId(), true, false);

        // With no mortgage or no prepay type, the role layout keeps whatever visibility and text
        // it already had.
        if (mortgage != null) {
            String prepayType = mortgage.getPrepayType();

            if (prepayType != null) {
                fragment.roleLayout.setVisibility(View.VISIBLE);
                fragment.roleLabel.setText(fragment.roleLabelOf(prepayType));
            }
        }
    }
}
