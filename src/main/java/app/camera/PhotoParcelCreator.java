/*
 * Rebuilds photo item arguments from a Parcel: the shared speech fields are read first, then frame
 * type, rotation, both titles and size code.
 */
package app.camera;

import android.os.Parcel;
import android.os.Parcelable;

import com.fr.gather_1.lib.yi_cheng_camera.ACameraActivity;
import com.fr.gather_1.lib.yi_cheng_camera.PhotoCameraActivity;

public final class PhotoParcelCreator implements Parcelable.Creator<PhotoCameraActivity.ItemArgs> {

    @Override
    public PhotoCameraActivity.ItemArgs createFromParcel(Parcel source) {
        PhotoCameraActivity.ItemArgs result = new PhotoCameraActivity.ItemArgs();
        ACameraActivity.SpeechRequest.readFromParcel(result, source);
        result.frameType = source.readString();
        // readValue allows a null rotation, so the field stays null when null was written; every
        // read must follow the order the values were written in.
        result.rotation = (Integer) source.readValue(Integer.class.getClassLoader());
        result.title = source.readString();
        result.itemTitle = source.readString();
        result.sizeCode = source.readString();
        return result;
    }

    @Override
    public PhotoCameraActivity.ItemArgs[] newArray(int size) {
        return new PhotoCameraActivity.ItemArgs[size];
    }
}
