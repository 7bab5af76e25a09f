/*
 * Switches the customer fragment's input panels when the gather type spinner selection changes.
 * Option key "0" shows the OCR panel and hides the extra inputs; any other key does the reverse
 * and calls deleteTempFiles.
 */
package app.gather.action;

import app.data.entity.Dictionary;

import android.view.View;
import android.widget.AdapterView;

import com.fr.gather_1.gather.FragmentGatherCust;

public class GatherTypeSelectListener implements AdapterView.OnItemSelectedListener {

    public final FragmentGatherCust fragment;

    public GatherTypeSelectListener(FragmentGatherCust fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // 编辑模式下不处理
        if (fragment.isEditMode()) {
            return;
        }

        // The adapter's items must be Dictionary objects, because the selected item is cast before
        // its code key is read.
        String optionKey = ((Dictionary) parent.getItemAtPosition(position)).getCodeKey();

        if ("0".equals(optionKey)) { // OCR录入
            fragment.extraInputsLayout.setVisibility(View.GONE);
            // Alongside OCR, the gen2 options panel is shown only while the fragment's
            // showGen2Options flag is set.
            if (fragment.showGen2Options) {
                fragment.gen2OptionsLayout.setVisibility(View.VISIBLE);

            } else {
                fragment.gen2OptionsLayout.setVisibility(View.GONE);
            }
            fragment.ocrLayout.setVisibility(View.VISIBLE);

        } else {
            fragment.extraInputsLayout.setVisibility(View.VISIBLE);
            // Any non-"0" key hides the gen2 panel regardless of showGen2Options.
            fragment.gen2OptionsLayout.setVisibility(View.GONE);
            fragment.ocrLayout.setVisibility(View.GONE);
            fragment.deleteTempFiles();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
