/*
 * Runs ID card OCR on the sides the capture screen reports as changed and fills the customer
 * fragment's inputs with the results. doInBackground recognizes the front and/or back temp image
 * and records the results and per-side flags in fields. onPostExecute, on the main thread, either
 * shows a dialog to confirm the name and ID number or calls applyResult directly. applyResult
 * writes the recognized values into the fragment's inputs, clears them for failed sides, and sets
 * the fragment's pendingName.
 */
package app.gather.action;

import app.common.dialog.AppUtils;
import app.common.dialog.DateUtils;
import app.common.dialog.FileUtils;
import app.common.dialog.OcrRecognizer;
import app.common.dialog.ValidationUtils;
import app.common.util.UiMessenger;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.fr.gather_1.gather.FragmentGatherCust;
import com.fr.gather_1.gather.model.OcrIdCardInfo;
import com.fr.gather_1.vw.R;

import java.util.ArrayList;

/**
 * OCR识别身份证
 */
public class OcrIdCardTask extends AsyncTask<Void, Void, Void> {

    /**
     * Provides the temp, thumbnail and head photo files that are read and deleted here, plus the
     * inputs that applyResult writes.
     */
    public final FragmentGatherCust fragment;
    /**
     * The result intent from the capture screen. Its "modified" list picks the sides to recognize,
     * and its "location" extra becomes pendingName.
     */
    public final Intent intent;

    /**
     * Set in doInBackground and read by applyResult. A side whose flag is false is left untouched
     * by applyResult.
     */
    public boolean frontModified = false;
    /**
     * Null either when the front was not modified or when recognition returned nothing;
     * applyResult tells the two cases apart through frontModified.
     */
    public OcrIdCardInfo frontInfo = null;

    public boolean backModified = false;
    public OcrIdCardInfo backInfo = null;

    public OcrIdCardTask(FragmentGatherCust fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    @Override
    public Void doInBackground(Void... params) {
        // The intent must carry this list. A 0 selects the front side and a 1 the back; both may
        // be present.
        ArrayList<Integer> modified = intent.getIntegerArrayListExtra("modified");

        if (modified.contains(0)) {
            frontModified = true;

            frontInfo = OcrRecognizer.recognizeIdFront(fragment.frontTempFile.getAbsolutePath());

            // 先删除旧头像
            fragment.headPhotoFile.delete();

            // 保存头像
            if (frontInfo != null && frontInfo.getHeadPhoto() != null) {
                // Because the old photo was deleted first, a front scan with no head photo leaves
                // no photo file at all.
                FileUtils.saveBitmap(frontInfo.getHeadPhoto(), fragment.headPhotoFile,
                        100);
            }
        }

        if (modified.contains(1)) {
            backModified = true;

            // Back recognition runs after the front on the same background thread, so the two
            // never overlap.
            backInfo = OcrRecognizer.recognizeIdBack(fragment.backTempFile.getAbsolutePath());
        }

        return null;
    }

    @Override
    public void onPreExecute() {
        // This loading indicator is hidden as the first step of onPostExecute.
        UiMessenger.getInstance().showLoadingById(fragment.activity, R.string.ocr_recognizing);
    }

    @Override
    public void onPostExecute(Void v) {
        UiMessenger.getInstance().hideLoading();

        // 身份证正面的姓名、身份证号提示修改
        if (fragment.hideIdInfo && frontInfo != null) {
            // This branch runs only when hideIdInfo is set and the front was recognized. With
            // hideIdInfo set but a null front, the else branch applies results directly.
            View view = View.inflate(fragment.activity, R.layout.ocr_result_confirm_dialog_content, null);

            final EditText edtName = (EditText) view.findViewById(R.id.edtOcrName);
            final CheckBox cbxName = (CheckBox) view.findViewById(R.id.cbxOcrName);

            edtName.setText(frontInfo.getName());

            // Checking the box accepts the edited name: an empty trimmed name unchecks it again
            // with a toast, otherwise the name is written into frontInfo and the field is locked.
            // Unchecking only unlocks the field, and frontInfo keeps the last accepted name.
            cbxName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        String name = edtName.getText().toString().trim();

                        if (TextUtils.isEmpty(name)) {
                            UiMessenger.showToastById(fragment.activity,
                                    R.string.ocr_result_dialog_empty_name,
                                    Toast.LENGTH_SHORT);
                            cbxName.setChecked(false);

                        } else {
                            frontInfo.setName(name);
                            edtName.setEnabled(false);
                        }

                    } else {
                        edtName.setEnabled(true);
                    }
                }
            });

            final EditText edtIdNo = (EditText) view.findViewById(R.id.edtOcrIdNo);
            final CheckBox cbxIdNo = (CheckBox) view.findViewById(R.id.cbxOcrIdNo);

            edtIdNo.setText(frontInfo.getIdNo());

            cbxIdNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The ID number is trimmed and upper-cased before validation, so a
                        // trailing lowercase x is stored as X. It must be non-empty and pass
                        // isValidIdCard before it is written into frontInfo.
                        String idNo = edtIdNo.getText().toString().trim().toUpperCase();

                        if (TextUtils.isEmpty(idNo)) {
                            UiMessenger.showToastById(fragment.activity,
                                    R.string.ocr_result_dialog_empty_idNo,
                                    Toast.LENGTH_SHORT);
                            cbxIdNo.setChecked(false);

                        } else if (!ValidationUtils.isValidIdCard(idNo)) {
                            UiMessenger.showToastById(fragment.activity,
                                    R.string.ocr_result_dialog_invalid_idNo,
                                    Toast.LENGTH_LONG);
                            cbxIdNo.setChecked(false);

                        } else {
                            frontInfo.setIdNo(idNo);
                            edtIdNo.setEnabled(false);
                        }

                    } else {
                        edtIdNo.setEnabled(true);
                    }
                }
            });

            // Of the two click listeners, the first applies results only when both boxes are
            // checked and otherwise shows a toast without applying anything. The second calls
            // deleteTempFiles without applying.
            UiMessenger.createConfirmDialogWithView(fragment.activity, null, null, null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (cbxName.isChecked() && cbxIdNo.isChecked()) {
                                applyResult();

                            } else {
                                UiMessenger.showToastById(fragment.activity,
                                        R.string.ocr_result_dialog_check_all_first,
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    }, null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fragment.deleteTempFiles();
                        }
                    }, view);

        } else {
            // Without the dialog, results are applied at once, including clearing the inputs of a
            // side that was modified but not recognized.
            applyResult();

            // 全部未识别成功才提示
            if (frontInfo == null && backInfo == null) {
                // This toast needs both infos to be null. For example, the back was modified and
                // failed while the front was not modified, or both sides failed.
                UiMessenger.showToastById(fragment.activity, R.string.ocr_no_info,
                        Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Only sides flagged as modified are written. A recognized side fills its inputs. A failed
     * side clears them and deletes that side's image files.
     */
    public final void applyResult() {
        if (frontModified) {
            if (frontInfo != null) {
                fragment.custNameInput.setText(frontInfo.getName());
                fragment.idNoInput.setText(frontInfo.getIdNo());

                // Nationality and address are written only while the gen2 options panel is
                // visible; the same check guards clearing them.
                if (fragment.gen2OptionsLayout.getVisibility() == View.VISIBLE) {
                    fragment.nationalityInput.setText(frontInfo.getNationality());
                    fragment.addressInput.setText(frontInfo.getAddress());
                }

                fragment.custNameInput.requestFocus();
                // The cursor goes to the trimmed name's length, so for a three-character name it
                // sits at position 3, after the text.
                fragment.custNameInput.setSelection(AppUtils.getTrimmedText(fragment.custNameInput).length());

            } else {
                fragment.custNameInput.setText("");
                fragment.idNoInput.setText("");

                if (fragment.gen2OptionsLayout.getVisibility() == View.VISIBLE) {
                    fragment.nationalityInput.setText("");
                    fragment.addressInput.setText("");
                }

                // A failed front recognition also deletes the front image, its thumbnail and the
                // head photo.
                fragment.frontTempFile.delete();
                fragment.frontThumbFile.delete();

                // 删除头像
                fragment.headPhotoFile.delete();
            }
        }

        if (backModified) {
            if (backInfo != null) {
                fragment.signOrganInput.setText(backInfo.getSignOrgan());
                // Dates arrive as yyyyMMdd and are shown as yyyy/M/d, so leading zeros in month
                // and day are dropped.
                fragment.validPeriodStartInput.setText(DateUtils.convertDateFormat(backInfo.getValidPeriodStart(), "yyyyMMdd", "yyyy/M/d"));

                // An end value equal to the long-term string resource checks the long-term box
                // instead, and the end date input keeps its previous text.
                if (fragment.getString(R.string.gather_value_valid_period_end_long_term).equals(backInfo.getValidPeriodEnd())) {
                    fragment.longTermCheckBox.setChecked(true);

                } else {
                    fragment.longTermCheckBox.setChecked(false);
                    fragment.validPeriodEndInput.setText(DateUtils.convertDateFormat(backInfo.getValidPeriodEnd(), "yyyyMMdd", "yyyy/M/d"));
                }

            } else {
                fragment.signOrganInput.setText("");
                fragment.validPeriodStartInput.setText("");

                // 已勾选“长期”则取消勾选，否则清空有效期限止
                if (fragment.longTermCheckBox.isChecked()) {
                    fragment.longTermCheckBox.setChecked(false);

                } else {
                    fragment.validPeriodEndInput.setText("");
                }

                // A failed back recognition also deletes the back image and its thumbnail.
                fragment.backTempFile.delete();
                fragment.backThumbFile.delete();
            }
        }

        // pendingName is cleared only when neither side has info. Since each info is set only for
        // a modified side, one recognized side is enough to take the location.
        if (frontInfo == null && backInfo == null) {
            fragment.pendingName = null;

        } else {
            fragment.pendingName = intent.getStringExtra("location");
        }
    }
}
