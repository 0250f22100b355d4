/*
 * Wraps Glide loads of remote images with one shared setup. The same drawable serves as
 * placeholder and error image, and memory caching stays on. The transformed result is cached on
 * disk, and a new 500 ms fade-in animator is attached. The two cover loaders differ only in
 * whether the drawable goes into a plain ImageView or a caller-supplied
 * GlideDrawableImageViewTarget. The avatar loader fixes the default avatar drawable instead of
 * taking one.
 */
package com.nornedex.comics.glide;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.nornedex.comics.R;

public class GlideImageManager {

    /**
     * Builds a new animator for every request. It first forces alpha to 0, so the fade always
     * starts fully transparent even on a reused view that was visible, then animates alpha to 1
     * over 500 ms.
     */
    private static ViewPropertyAnimation.Animator getAnimator() {
        ViewPropertyAnimation.Animator animationObject = new ViewPropertyAnimation.Animator() {
            @Override
            public void animate(View view) {
                view.setAlpha(0f);
                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(
                        view, "alpha", 0f, 1f);
                fadeAnim.setDuration(500);
                fadeAnim.start();
            }
        };
        return animationObject;
    }

    public static void loadComicCoverImage(Context context, String url, ImageView image, int errorImage) {
        // crossFade, dontAnimate and animate each set the request's animation, and Glide keeps the
        // one from the last call, so the fade from getAnimator is what plays.
        Glide.with(context)
                .load(url)
                .placeholder(errorImage)
                .error(errorImage)
                .crossFade()
                .dontAnimate()
                .skipMemoryCache(false)
                .animate(getAnimator())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(image);
    }

    /**
     * Same request as the ImageView overload, but the result is handed to the caller's target
     * rather than set straight on a view.
     */
    public static void loadComicCoverImage(Context context, String url, int errorImage, GlideDrawableImageViewTarget glideDrawableImageViewTarget) {
        Glide.with(context)
                .load(url)
                .placeholder(errorImage)
                .error(errorImage)
                .crossFade()
                .dontAnimate()
                .skipMemoryCache(false)
                .animate(getAnimator())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(glideDrawableImageViewTarget);
    }

    /**
     * Placeholder and error both use the default avatar background; the request itself adds no
     * transformation, so the drawable is loaded as is.
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.account_default_avatar_bg)
                .error(R.drawable.account_default_avatar_bg)
                .crossFade()
                .dontAnimate()
                .skipMemoryCache(false)
                .animate(getAnimator())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }
}
