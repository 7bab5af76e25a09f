/*
 * Small static helpers for gather records and business forms.
 */
package app.gather.common;

import app.data.entity.Gather;
import com.fr.gather_1.gather.FragmentGatherBiz;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class GatherUtils {
    public static boolean enabled;
    public static boolean initialized;

    /**
     * False when the apply number is null or empty.
     */
    public static boolean hasGatherName(Gather gather) {
        return !TextUtils.isEmpty(gather.getApplyNum());
    }

    @NonNull
    public static String[] toArray(FragmentGatherBiz.BizForm bizForm) {
        // Always a one-element array holding only the form's applyNo.
        return new String[]{
                bizForm.applyNo
        };
    }
}
