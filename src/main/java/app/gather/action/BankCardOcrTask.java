/*
 * Runs bank card OCR on the device in the background and fills the fragment's bank fields with the
 * result. onPreExecute shows a loading message and doInBackground recognizes the front temp image.
 * onPostExecute hides the loading, applies the result and warns with a toast when nothing was
 * recognized.
 */
package app.gather.action;

import app.common.dialog.OcrRecognizer;
import app.common.util.UiMessenger;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fr.gather_1.gather.FragmentGatherBiz;
import com.fr.gather_1.gather.model.OcrBankCardInfo;
import com.fr.gather_1.vw.R;

/**
 * OCR识别
 */
public class BankCardOcrTask extends AsyncTask<Void, Void, Void> {
    public final FragmentGatherBiz fragment;
    public final Intent intent;
    /**
     * Written on the background thread and read in onPostExecute; null means recognition failed.
     */
    public OcrBankCardInfo ocrResult = null;

    public BankCardOcrTask(FragmentGatherBiz t, Intent intent) {
        this.fragment = t;
        this.intent = intent;
    }

    @Override
    public Void doInBackground(Void... params) {
        ocrResult = OcrRecognizer.recognizeBankCard(fragment.frontTempFile.getAbsolutePath());
        return null;
    }

    @Override
    public void onPreExecute() {
        UiMessenger.getInstance().showLoadingById(fragment.activity, R.string.ocr_recognizing);
    }

    @Override
    public void onPostExecute(Void o) {
        UiMessenger.getInstance().hideLoading();
        applyOcrResult();
        if (ocrResult == null) {
            UiMessenger.showToastById(fragment.activity, R.string.ocr_no_info, Toast.LENGTH_LONG);
        }
    }

    /**
     * 应用OCR识别结果
     */
    public final void applyOcrResult() {
        // 填充银行卡信息
        if (ocrResult != null) {
            fragment.bankNameInput.setText(ocrResult.getBankName());
            fragment.bankCardNoInput.setText(ocrResult.getCardNo());
            fragment.bankCode = ocrResult.getOrgCode();
            fragment.bankCardNoInput.requestFocus();
            fragment.bankCardNoInput.setSelection(fragment.bankCardNoInput.getText().length());
        } else {
            // On failure the bank fields and code are cleared and all four front/back temp and
            // thumbnail files are deleted, so a new capture is needed.
            fragment.bankNameInput.setText("");
            fragment.bankCardNoInput.setText("");
            fragment.bankCode = null;
            fragment.frontTempFile.delete();
            fragment.frontThumbFile.delete();
            fragment.backTempFile.delete();
            fragment.backThumbFile.delete();
        }

        // pendingName takes the intent's "location" extra only after a successful recognition.
        if (ocrResult == null) {
            fragment.pendingName = null;
        } else {
            fragment.pendingName = intent.getStringExtra("location");
        }
    }
}
