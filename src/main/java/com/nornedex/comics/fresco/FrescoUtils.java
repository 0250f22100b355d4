/*
 * Loads images with Fresco in three ways: straight into a SimpleDraweeView by URL, into such a
 * view with a controller listener that forwards the outcome to a DisplayResult, or through the
 * image pipeline without any view, decoding to a bitmap for the caller. Both callback variants
 * report through DisplayResult's onSuccess and onFailure.
 */
package com.nornedex.comics.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Image loading through Fresco (initialised by ComicsApplication).
 */
public class FrescoUtils {

    public static void loadImage(SimpleDraweeView view, String url) {
        // Request handling, placeholder and reuse are left to the view's own controller.
        view.setImageURI(url);
    }

    /**
     * Loads into the view and reports the final image (or the failure) on the UI thread.
     */
    public static void loadImage(SimpleDraweeView view, String url, final DisplayResult<ImageInfo> result) {
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setOldController(view.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        // imageInfo may be null and is passed on as is; intermediate images are
                        // not reported, only the final one.
                        result.onSuccess(imageInfo);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        result.onFailure();
                    }
                })
                .build());
    }

    /**
     * Fetches and decodes the image without a view and hands the bitmap over on the UI thread. The
     * bitmap is only valid during onSuccess.
     */
    public static void loadImageCallbackUI(Context context, String url, final DisplayResult<Bitmap> result) {
        // A null URL fails at once, before any pipeline request is made.
        if (url == null) {
            result.onFailure();
            return;
        }
        DataSource<CloseableReference<CloseableImage>> source = Fresco.getImagePipeline()
                .fetchDecodedImage(ImageRequest.fromUri(url), context);
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // A result that yields no bitmap, such as an animated image, is reported as a
                // failure too.
                if (bitmap != null) {
                    result.onSuccess(bitmap);
                } else {
                    result.onFailure();
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                result.onFailure();
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
