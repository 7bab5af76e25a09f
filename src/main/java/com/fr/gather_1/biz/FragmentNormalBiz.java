/*
 * Normal-case management tab: besides the lists inherited from the wrapper, it offers a New button
 * that opens GatherActivity, either after a dialog that picks business type and status or with a
 * status chosen from the user's authorities. When GatherActivity returns for request code 2, the
 * gather's status picks which child list (applying, before-loan or signing) reloads it, and result
 * codes 2 and 3 then start an upload or a submit of that gather. The New button is hidden for
 * users holding authority APP10008.
 */
package com.fr.gather_1.biz;

import app.common.dialog.StringUtils;
import app.gather.signcommon.StatusSpinnerListener;
import app.common.dialog.AppUtils;
import app.common.util.UiMessenger;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fr.gather_1.gather.GatherActivity;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.vw.R;

import java.util.List;

/**
 * 正常件管理<br/>
 */
@SuppressWarnings("CodeBlock2Expr")
public class FragmentNormalBiz extends AFragmentSignCommonWrapper {

    public View newButton;

    @Override public View createContentView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.normal_biz_fragment, container, false);
    }

    @Override public void bindViews() {
        super.bindViews();
        View v = getView();
        if (v == null) {
            return;
        }
        newButton = v.findViewById(R.id.actionNew);
        if (session.getAuthorityCache().contains("APP10008")) {
            newButton.setVisibility(View.GONE);
        }
    }

    @Override public int getPageType() {
        return MainActivity.normalTabId;
    }

    @Override public boolean isReturned() {
        return false;
    }

    public final void showNewBizDialog() {
        View v = View.inflate(activity, R.layout.new_biz_dialog_content, null);
        final Spinner spnBizType = v.findViewById(R.id.spnBizType);
        final TextView txtBizStatus = v.findViewById(R.id.txtBizStatus);

        List bizTypes = session.getDictionaryCache().getItems("BusiTp");
        ArrayAdapter spinnerAdapter = new ArrayAdapter<>(
                activity, android.R.layout.simple_spinner_item, bizTypes);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnBizType.setAdapter(spinnerAdapter);
        spnBizType.setOnItemSelectedListener(new StatusSpinnerListener(this, spnBizType, txtBizStatus));

        UiMessenger.createConfirmDialogWithView(activity, null, null, null,
                (dialog, which) -> {
                    // On confirm, type and status are read from the tags of the two views, not
                    // from their displayed text, and are cast to String.
                    startGatherActivity((String)spnBizType.getTag(), (String)txtBizStatus.getTag());
                },
                null, null, v);
    }

    public final void startGatherActivity(@Nullable String bizType, String bizStatus) {
        Intent intent = new Intent(activity, GatherActivity.class);
        intent.putExtra("businessType", bizType);
        intent.putExtra("businessStatus", bizStatus);
        // Request code 2 is the code onActivityResult checks for.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only positive result codes are handled; a positive code other than 2 or 3 just reloads
        // the gather in its list.
        if (2 == requestCode && resultCode > 0) {
            if (data == null) {
                return;
            }
            String bizStatus = StringUtils.asString(data.getStringExtra("businessStatus"));
            // 按业务状态选择对应的列表页
            int fragType;
            // Example: status "05" reloads the before-loan list, "01" the applying list, and any
            // other status, such as "10", falls to the signing list.
            switch (bizStatus) {
            case "01":
                fragType = applyingIndex;
                break;
            case "05":
                fragType = beforeLoanIndex;
                break;
            default:
                fragType = signingIndex;
            }
            AFragmentSignCommon fragment = getCommon(fragType);
            // gatherId is -1 when the result carries no such extra.
            int gatherId = data.getIntExtra("gatherId", -1);
            fragment.refreshGatherById(gatherId);
            if (resultCode == 2) {
                fragment.uploadAt(gatherId);
            } else if (resultCode == 3) {
                fragment.submitAt(gatherId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == newButton) {
            // While isEmpty() is true the toast reports that list data is still being fetched, and
            // no new business is started.
            if (isEmpty()) {
                UiMessenger.showToastById(activity, R.string.comm_msg_exists_fetching_list_data, 0);
                return;
            }
            if (!AppUtils.requireLogin(activity)) {
                return;
            }
            // A missing config value also leads to the dialog, since only the exact string "0"
            // skips it.
            boolean needSelectBizType = !"0".equals(session.getConfigCache().getValue("00051"));
            if (needSelectBizType) {
                showNewBizDialog();
            }
            else {
                // Without the dialog the status is picked by authority in priority order: APP10006
                // gives "01", otherwise APP10003 gives "05", otherwise "10"; the business type is
                // passed as null.
                String bizType = session.getAuthorityCache().contains("APP10006")
                        ? "01"
                        : session.getAuthorityCache().contains("APP10003")
                                ? "05"
                                : "10";
                startGatherActivity(null, bizType);
            }
        }
    }

    @Override
    public void initContent(final Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // newButton is assigned in bindViews, so this relies on bindViews having run with a
        // non-null view.
        newButton.setOnClickListener(this);
    }
}
