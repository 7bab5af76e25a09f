/*
 * Fills the bank account ID input with the ID number of the customer picked in a spinner.
 */
package app.gather.action;

import app.data.entity.Customer;

import android.view.View;
import android.widget.AdapterView;

import com.fr.gather_1.gather.FragmentGatherBiz;

public class BankSelectListener implements AdapterView.OnItemSelectedListener {
    public final FragmentGatherBiz fragment;

    public BankSelectListener(FragmentGatherBiz frag) {
        this.fragment = frag;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must hold Customer items, since each selected item is cast to Customer.
        Customer customer = (Customer) parent.getItemAtPosition(position);
        fragment.bankAccountIdInput.setText(customer.getIdNo());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
