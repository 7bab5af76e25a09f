/*
 * Rebuilds gallery image arguments from a Parcel by reading the data path, thumbnail path and item
 * type, and allocates typed arrays for array unmarshalling.
 */
package app.gather.listener;

import android.os.Parcel;
import android.os.Parcelable;

import com.fr.gather_1.global.GalleryActivity;

public final class GalleryItemCreator implements Parcelable.Creator<GalleryActivity.ImageArgs> {
    public GalleryItemCreator() {

    }
    @Override
    public GalleryActivity.ImageArgs createFromParcel(Parcel parcel) {
        GalleryActivity.ImageArgs image = new GalleryActivity.ImageArgs();
        // Parcel reads are positional, so these three reads must follow the order the fields were
        // written in, or every later value shifts.
        image.dataPath = parcel.readString();
        image.thumbPath = parcel.readString();
        image.itemType = parcel.readInt();
        return image;
    }
    @Override
    public GalleryActivity.ImageArgs[] newArray(int size) {
        return new GalleryActivity.ImageArgs[size];
    }
}
