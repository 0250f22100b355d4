package com.jalmelio.photopickerlib;

import android.app.Activity;
import android.content.Intent;

/**
 * Entry of the photo picker. The picked paths come back to the caller's onActivityResult under
 * {@link #REQUEST_CODE}, as the ArrayList&lt;String&gt; extra {@link #EXTRA_OUTPUT_LIST}.
 */
public class MxPhotoAPI {

    public static final int REQUEST_CODE = 66;

    public static final String EXTRA_OUTPUT_LIST = "outputList";

    static final String EXTRA_SHOW_GIF = "showGif";
    static final String EXTRA_CROP = "crop";
    static final String EXTRA_COMPRESS = "compress";
    static final String EXTRA_QUALITY = "quality";

    /**
     * Picks one image.
     *
     * @param showGif  also list GIF images
     * @param crop     cut the picked image to a centred square
     * @param compress write the picked image again as a JPEG, its longer side at most 1080 pixels
     * @param quality  JPEG quality (0-100) used when the image is written again
     */
    public static void startSingle(Activity activity, boolean showGif, boolean crop, boolean compress, int quality) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra(EXTRA_SHOW_GIF, showGif);
        intent.putExtra(EXTRA_CROP, crop);
        intent.putExtra(EXTRA_COMPRESS, compress);
        intent.putExtra(EXTRA_QUALITY, quality);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
