/*
 * Handles taps on the sign list. It builds an action menu from the gather's status, the user's
 * authorities and a config value, then runs the chosen action when the menu is dismissed.
 * "continue" may first run a remote business check through BusinessCheckStep, which later calls
 * openGatherFor. The other actions confirm an upload, delete locally, abandon on the server or
 * cancel a running upload.
 */
package app.gather.signcommon;

import app.common.dialog.StringUtils;
import app.common.dialog.AppUtils;
import app.common.dialog.NetworkUtils;
import app.common.util.ListDialog;
import app.common.util.UiMessenger;
import app.data.entity.Gather;

import app.widget.dialog.option.LoadingOptions;
import app.widget.dialog.view.ConfirmDialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.fr.gather_1.biz.AFragmentSignCommon;
import com.fr.gather_1.biz.bean.SignCommonBizBean;
import com.fr.gather_1.gather.GatherActivity;
import com.fr.gather_1.vw.R;

import java.util.ArrayList;
import java.util.List;

public class SignCommonItemClickListener implements
        AdapterView.OnItemClickListener {

    public final AFragmentSignCommon fragment;

    public SignCommonItemClickListener(AFragmentSignCommon fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView,
                            View view,
                            int i,
                            long l) {
        SignCommonBizBean bean = (SignCommonBizBean) adapterView
                .getItemAtPosition(i);
        Gather gather = bean.getGather();

        // The title array must hold at least six entries. Indexes 0 to 5 are continue, upload,
        // local delete, cancel for status "1", cancel for status "3" and server delete.
        final String[] titles = fragment.getResources().getStringArray(R.array.sign_common_list_item);
        List<ListDialog.ListItem> items = new ArrayList<>();

        switch (StringUtils.asString(gather.getStatus())) {
            // These five statuses all offer continue and a delete option, plus upload when the
            // user holds APP30001 and the business status is "10".
            case "0":
            case "9":
            case "21":
            case "12":
            case "22":
                items.add(new ListDialog.ListItem(titles[0], "continue"));
                if (fragment.userManager.getAuthorityCache().contains("APP30001")
                        && "10".equals(gather.getBusinessStatus())) {
                    items.add(new ListDialog.ListItem(titles[1], "upload"));
                }
                addDeleteOption(items, titles, gather);
                break;
            case "1":
            case "3":
                // Cancel is offered only while an upload is neither cancelled nor already past the
                // upload-info stage. For example, status "3" with a fresh upload gets titles[4].
                if (!(bean.isUploadCancelled() || bean.isUploadInfoStarted())) {
                    int menuIndex = "1".equals(gather.getStatus()) ? 3 : 4;
                    items.add(new ListDialog.ListItem(titles[menuIndex], "cancel"));
                }
                break;
            case "2":
                items.add(new ListDialog.ListItem(titles[0], "continue"));
                addDeleteOption(items, titles, gather);
                break;
            // Status "4" and any unknown status produce no items, so the tap ends below without a
            // dialog.
            case "4":
            default:
                break;
        }

        if (items.isEmpty()) {
            return;
        }

        final ListDialog dialog = new ListDialog(fragment.activity, items);
        // The action runs when the dialog is dismissed, using the key of the selected item. Any
        // other value falls to the empty default branch.
        dialog.setOnDismissListener(dialog1 -> {
            switch (StringUtils.asString(dialog.getSelected())) {
                case "continue":
                    checkBusiness(gather);
                    break;
                case "upload":
                    // Without a login, requireLogin returns false and no confirmation is shown.
                    if (AppUtils.requireLogin(fragment.activity)) {
                        // The second line of the confirm dialog is drawn in red through
                        // LoadingOptions. Confirming starts the upload in mode "0".
                        ConfirmDialog downloadBizDialog = UiMessenger.createConfirmDialogDefault(
                                fragment.activity,
                                fragment.activity.getString(R.string.gather_confirm_upload_business),
                                fragment.activity.getString(R.string.sign_common_confirm_comment_upload_business),
                                null,
                                (dialogInterface, which) -> fragment.startUpload(bean, "0", true),
                                null,
                                null
                        );

                        LoadingOptions options = new LoadingOptions();
                        options.setTextColor(fragment.getResources().getColor(R.color.confirm_dialog_sub_text_red));
                        downloadBizDialog.setOptions(options);

                        downloadBizDialog.show();
                    }
                    break;
                case "deleteLocal":
                    UiMessenger.createConfirmDialogDefault(
                            fragment.activity,
                            null,
                            fragment.activity.getString(R.string.gather_confirm_delete_local_business),
                            null,
                            (dialog2, which) -> {
                                // The record is deleted from the database before the bean is
                                // refreshed, so the list reflects the removal.
                                fragment.gatherDao.delete(gather);
                                fragment.refreshBean(bean);
                            },
                            null,
                            null
                    );
                    break;
                case "delete":
                    UiMessenger.createConfirmDialogDefault(
                            fragment.activity,
                            null,
                            fragment.activity.getString(R.string.gather_confirm_delete_business),
                            null,
                            (dialog3, which) -> NetworkUtils.runIfNetworkOk(
                                    fragment.activity,
                                    false,
                                    new AbandonConfirmRunner(this, dialog3, gather, bean)
                            ),
                            null,
                            null
                    );
                    break;
                case "cancel":
                    fragment.cancelUpload(bean, true);
                    break;
                default:
                    break;
            }
        });

        dialog.show();
    }

    /**
     * The remote check runs only when the user holds APP30007 and the gather has a business id.
     * For example, a gather with an empty business id opens at once even for a user with that
     * authority.
     */
    public final void checkBusiness(Gather gather) {
        if (!fragment.userManager.getAuthorityCache().contains("APP30007")
                || TextUtils.isEmpty(gather.getBusinessId())) {
            openGather(gather);
        } else {
            BusinessCheckStep job = new BusinessCheckStep(this, gather);
            NetworkUtils.runIfNetworkOk(fragment.activity, false, job);
        }
    }

    public final void addDeleteOption(List<ListDialog.ListItem> items,
                                      String[] titles,
                                      Gather gather) {
        // The server delete is offered only when config "00052" is "1", a business id exists and
        // the business status is "01" or "05". For example, status "05" with config "0" falls back
        // to local delete (titles[2]).
        if ("1".equals(fragment.userManager.getConfigCache().getValue("00052"))
                && !TextUtils.isEmpty(gather.getBusinessId())
                && ("01".equals(gather.getBusinessStatus())
                || "05".equals(gather.getBusinessStatus()))) {
            items.add(new ListDialog.ListItem(titles[5], "delete"));
        } else {
            items.add(new ListDialog.ListItem(titles[2], "deleteLocal"));
        }
    }

    public final void openGather(Gather gather) {
        Intent intent = new Intent(fragment.activity, GatherActivity.class);
        // GatherActivity receives the record through the "gatherId" extra. Its result comes back
        // to the fragment under request code 11.
        intent.putExtra("gatherId", gather.getId());

        fragment.startActivityForResult(
                intent,
                11
        );
    }

    /**
     * Static entry point that lets BusinessCheckCallback open the gather through its owning
     * listener.
     */
    public static void openGatherFor(SignCommonItemClickListener owner,
                                     Gather gather) {
        owner.openGather(gather);
    }
}
