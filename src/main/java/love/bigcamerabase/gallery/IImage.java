package love.bigcamerabase.gallery;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 512 * 384 = 196,608 pixels and 128 * 128 = 16,384 pixels are the two pixel caps.
 */
public interface IImage {

    int UNCONSTRAINED = -1;
    int THUMBNAIL_TARGET_SIZE = 320;
    int MINI_THUMB_TARGET_SIZE = 96;
    int THUMBNAIL_MAX_NUM_PIXELS = 512 * 384;
    int MINI_THUMB_MAX_NUM_PIXELS = 128 * 128;

    boolean ROTATE_AS_NEEDED = true;
    boolean NO_ROTATE = false;

    /**
     * Returns the content:// URI for the image
     * @return Uri with content://...
     */
    Uri fullSizeImageUri();

    long getDateTaken();

    Bitmap miniThumbBitmap();

}
