package com.nornedex.comics.discover.recommend.ui.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loader for banner pages shown in a plain ImageView; subclasses only say how an image is shown,
 * and may make their own ImageView type.
 */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
