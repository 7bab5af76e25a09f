/*
 * Rebuilds video arguments from a Parcel: the shared speech fields come first, then width, height,
 * minimum and maximum duration as ints, in the order they were written.
 */
package app.camera;

import android.os.Parcel;
import android.os.Parcelable;

import com.fr.gather_1.lib.yi_cheng_camera.ACameraActivity;
import com.fr.gather_1.lib.yi_cheng_camera.VideoCameraActivity;

public final class VideoParcelCreator implements Parcelable.Creator<VideoCameraActivity.VideoArgs> {

    @Override
    public VideoCameraActivity.VideoArgs createFromParcel(Parcel source) {
        VideoCameraActivity.VideoArgs result = new VideoCameraActivity.VideoArgs();
        ACameraActivity.SpeechRequest.readFromParcel(result, source);
        result.width = source.readInt();
        result.height = source.readInt();
        // maxDuration is the value VideoTimerTask compares the elapsed seconds against.
        result.minDuration = source.readInt();
        result.maxDuration = source.readInt();
        return result;
    }

    @Override
    public VideoCameraActivity.VideoArgs[] newArray(int size) {
        return new VideoCameraActivity.VideoArgs[size];
    }
}
