/*
 * Recreates LockPatternView saved state from a Parcel by calling the SavedState constructor with
 * null as its second argument, and sizes typed arrays for the framework.
 */
package app.gesturelock.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fr.gather_1.lib.gesture_lock.weight.LockPatternView;

public final class LockPatternStateCreator implements Parcelable.Creator<LockPatternView.SavedState> {
    @Override
    public LockPatternView.SavedState createFromParcel(Parcel p) {
        return new LockPatternView.SavedState(p, null);
    }

    @Override
    public LockPatternView.SavedState[] newArray(int size) {
        return new LockPatternView.SavedState[size];
    }
}
