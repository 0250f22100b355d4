/*
 * Contract for making an image view of type T and filling it from a path object and its
 * RecommendBanner entry; implementations must also be Serializable.
 */
package com.nornedex.comics.discover.recommend.ui.banner.loader;

import android.content.Context;
import android.view.View;

import com.nornedex.comics.pojo.RecommendBanner;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable{

    void displayImage(Context context, Object path, T imageView, RecommendBanner banner);

    T createImageView(Context context);
}
