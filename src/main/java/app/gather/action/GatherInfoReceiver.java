package app.gather.action;

import app.data.entity.Mortgage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fr.gather_1.gather.FragmentGatherCust;

/**
 * Shows the role row when the current gather's mortgage has a prepay type.
 */
public class GatherInfoReceiver extends BroadcastReceiver {

    public final FragmentGatherCust customer;

    public GatherInfoReceiver(FragmentGatherCust customer) {
        this.customer = customer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 此时一定有Gather
        Mortgage mortgage = customer.mortgageDao2.getByGather(customer.activity.getBusiness().getId(), true, false);

        // With no mortgage or a null prepay type, the role layout keeps its current visibility. It
        // is never hidden here.
        if (mortgage != null) {
            String prepayType = mortgage.getPrepayType();

            if (prepayType != null) {
                customer.roleLayout.setVisibility(View.VISIBLE);
                customer.roleLabel.setText(customer.roleLabelOf(prepayType));
            }
        }
    }
}
