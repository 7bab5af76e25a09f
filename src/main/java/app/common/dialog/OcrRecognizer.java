/*
 * Holds one shared instance of a third-party OCR engine and reads ID-card and bank-card images
 * with it. initEngine must run first. It creates and checks the instance once, sets the head-image
 * parameter and applies the requested engine type. Each recognize method then passes the image
 * path to the engine, checks two status results, reads the text fields and builds a result object.
 * If any required field is empty it returns null. Because the recognize methods use the static
 * field directly, calling them before a successful initEngine dereferences null.
 */
package app.common.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.fr.gather_1.gather.exception.OcrException;
import com.fr.gather_1.gather.model.OcrBankCardInfo;
import com.fr.gather_1.gather.model.OcrIdCardInfo;
import com.fr.gather_1.index.MyApplication;
import com.fr.gather_1.vw.R;
import com.idcard.TFieldID;
import com.idcard.TParam;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;

public class OcrRecognizer {
    /**
     * Shared by every method here. It stays null until initEngine succeeds, and it is reset to
     * null whenever initEngine throws.
     */
    public static TRECAPIImpl ocrEngine = null;

    public static void initEngine(TengineID eID)
            throws OcrException {
        try {
            if (ocrEngine == null) {
                ocrEngine = new TRECAPIImpl();
                // 认证
                TStatus ret = ocrEngine.a(
                        MyApplication.getAppContext(), "OCR_LICENSE_KEY_PLACEHOLDER");
                // The first status picks the error: TR_TIME_OUT maps to ocr_expired, and any other
                // non-OK status maps to ocr_startup_fail.
                if (ret == TStatus.TR_TIME_OUT) {
                    throw new OcrException(R.string.ocr_expired, 0);
                }
                else if (ret != TStatus.TR_OK) {
                    throw new OcrException(R.string.ocr_startup_fail, 0);
                }
                // Set only once, when the instance is first created, not on later calls.
                ocrEngine.a(TParam.T_SET_HEADIMG, 1);
            }

            // The engine type is applied on every call, even when the instance is reused. Calling
            // initEngine again with a different TengineID therefore switches between card types.
            TStatus ret = ocrEngine.a(eID);
            if (ret != TStatus.TR_OK) {
                throw new OcrException(R.string.ocr_not_support_type, 0);
            }
        }
        catch (OcrException e) {
            // エラーの発生した場合、エンジンインスタンスを破棄
            ocrEngine = null;
            // The OcrException path discards the instance before rethrowing, even one that passed
            // its first check. The next initEngine then builds a fresh instance.
            throw e;
        }
    }

    /**
     * 身分証裏面画像よりOCR認識を行い、結果返却する。
     *
     * @param imagePath 身分証裏面画像ファイルのパス
     * @return OCR認識結果
     */
    public static OcrIdCardInfo recognizeIdBack(String imagePath) {
        // 画像指定
        TStatus ret = ocrEngine.a(imagePath);
        if (ret != TStatus.TR_OK) {
            // TODO エラー
            return null;
        }

        // 識別実行
        ret = ocrEngine.g();
        // Called before the status check, so it runs whether or not the preceding call succeeded.
        ocrEngine.b();
        if (ret != TStatus.TR_OK) {
            // TODO エラー
            return null;
        }

        // 認識結果の読み出し
        // 認証機関
        String issue = ocrEngine.a(TFieldID.ISSUE);
        // 認証期限
        String period = ocrEngine.a(TFieldID.PERIOD);
        // 読み取り確認
        boolean flg1 = false, flg2 = false;
        // 日付型変換
        String issueDate = null, periodDate = null;

        // The issuing authority only needs to be non-empty.
        flg1 = (!TextUtils.isEmpty(issue));

        if (!TextUtils.isEmpty(period)) {
            // The period must split on "-" into exactly two parts. For example
            // "2010.01.02-2030.01.02" gives start "20100102" and end "20300102".
            String[] periods = period.split("-");
            if (periods.length == 2) {
                flg2 = true;
                // 開始日
                issueDate = DateUtils.convertDateFormat(periods[0], "yyyy.MM.dd", "yyyyMMdd");
                // 終了日
                if (MyApplication.getAppContext().getString(R.string.gather_value_valid_period_end_long_term).equals(periods[1])) {
                    // 長期限の場合
                    periodDate = periods[1];
                }
                else {
                    periodDate = DateUtils.convertDateFormat(periods[1], "yyyy.MM.dd", "yyyyMMdd");
                }
            }
        }

        OcrIdCardInfo idCardInfo = null;
        // A result is built only when both the authority and a two-part period were read;
        // otherwise null is returned.
        if (flg1 && flg2) {
            // フォーマット結合
            idCardInfo = new OcrIdCardInfo();
            idCardInfo.setSignOrgan(issue);
            idCardInfo.setValidPeriodStart(issueDate);
            idCardInfo.setValidPeriodEnd(periodDate);
        }
        return idCardInfo;
    }

    /**
     * 身分証表面画像よりOCR認識を行い、結果返却する。
     *
     * @param imagePath 身分証表面画像ファイルパス
     * @return OCR認識結果
     */
    public static OcrIdCardInfo recognizeIdFront(String imagePath) {
        // 画像指定
        TStatus ret = ocrEngine.a(imagePath);
        if (ret != TStatus.TR_OK) {
            // TODO エラー
            return null;
        }

        // 識別実行
        ret = ocrEngine.g();
        // As in the other recognize methods, this runs before the status check regardless of its
        // outcome.
        ocrEngine.b();
        if (ret != TStatus.TR_OK) {
            // TODO エラー
            return null;
        }

        // 認識結果の読み出し
        // 名前
        String name = ocrEngine.a(TFieldID.NAME);
        // 番号
        String num = ocrEngine.a(TFieldID.NUM);
        // 民族
        String nation = ocrEngine.a(TFieldID.FOLK);
        // 住所
        String address = ocrEngine.a(TFieldID.ADDRESS);
        // 頭部イメージ
        Bitmap photoImg = null;
        byte[] borderinfo = ocrEngine.d();
        int length = ocrEngine.e();
        // The photo is decoded from the first `length` bytes of the returned array, and only when
        // the array is non-empty and the length is positive.
        if (borderinfo != null && borderinfo.length > 0
                && length > 0) {
            photoImg = BitmapFactory.decodeByteArray(
                    borderinfo, 0, length);
        }

        // All four text fields and a decoded photo are required, so a partially read front side
        // returns null rather than an incomplete result.
        boolean condition = TextUtils.isEmpty(name)
                || TextUtils.isEmpty(num)
                || TextUtils.isEmpty(nation)
                || TextUtils.isEmpty(address)
                || (photoImg == null);
        if (condition) {
            return null;
        }
        // フォーマット結合
        OcrIdCardInfo idCardInfo = new OcrIdCardInfo();
        idCardInfo.setName(name);
        idCardInfo.setIdNo(num);
        idCardInfo.setNationality(nation);
        idCardInfo.setAddress(address);
        idCardInfo.setHeadPhoto(photoImg);

        return idCardInfo;
    }

    /**
     * 銀行カード画像よりOCR認識を行い、結果返却する。
     *
     * @param imagePath 銀行カードファイルパス
     * @return OCR認識結果
     */
    public static OcrBankCardInfo recognizeBankCard(String imagePath) {
        // 画像指定
        TStatus ret = ocrEngine.a(imagePath);
        if (ret != TStatus.TR_OK) {
            // TODO エラー
            return null;
        }

        // 識別実行
        ret = ocrEngine.g();
        ocrEngine.b();
        if (ret != TStatus.TR_OK) {
            // TODO エラー
            return null;
        }

        // 認識結果の読み出し
        // 発卡銀行名称
        String bankName = ocrEngine.a(TFieldID.TBANK_NAME);
        // カード番号
        String cardNo = ocrEngine.a(TFieldID.TBANK_NUM).replaceAll(" ", "");
        // 銀行コード
        String bankCode = ocrEngine.a(TFieldID.TBANK_ORGCODE);
        // Any of the three fields missing means null, never a partial result.
        if (TextUtils.isEmpty(bankName) || TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(bankCode)) {
            return null;
        }

        // フォーマット結合
        OcrBankCardInfo bankCardInfo = new OcrBankCardInfo();
        bankCardInfo.setBankName(bankName);
        bankCardInfo.setCardNo(cardNo);
        bankCardInfo.setOrgCode(bankCode);

        return bankCardInfo;
    }

    /**
     * May return null before initEngine succeeds or after it fails.
     */
    public static TRECAPIImpl getEngine() {
        return ocrEngine;
    }
}
