/*
 * Maps a code string to a pixel size through a fixed switch, where "20", "40", "50" and "60" give
 * 256, 400, 512 and 816.
 */
package app.settings;

import app.common.dialog.StringUtils;

/**
 * 找到code对应的图片尺寸
 */
public class ImageSizeResolver {

    public static int sizeForCode(String code) {
        int size;
        switch (StringUtils.asString(code)) {
            case "20":
                size = 256;
                break;
            case "40":
                size = 400;
                break;
            case "50":
                size = 512;
                break;
            case "60":
                size = 816;
                break;
            // Any other code yields 320.
            default:
                size = 320;
        }

        return size;
    }
}
