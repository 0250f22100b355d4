package com.jalmelio.sdk.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows an image from a URL through ImageLoader2 (memory and disk cache), or
 * a GIF's first frame. The drawable given in the layout (android:src) is the default image, shown
 * while nothing is loaded and after a failed load.
 */
public class RecyclingImageView extends ImageView {

    private final Drawable defaultDrawable;
    private boolean isLoadFail = false;

    private Movie movie;

    public RecyclingImageView(Context context) {
        this(context, null);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultDrawable = getDrawable();
    }

    public void setImageUrl(String url) {
        setImageUrl(url, 1);
    }

    /**
     * type 2 loads a GIF, 3 a frame of a video (its cover); any other type a still image. An empty
     * url fails at once.
     */
    public void setImageUrl(String url, int type) {
        if (TextUtils.isEmpty(url)) {
            resetLoadState();
            showDefaultImage();
            setLoadFail();
            return;
        }
        ImageLoader2.getInstance().loadImage(this, url, CacheConfig.LoadType.NET,
                CacheConfig.ShowType.NORMAL, type);
    }

    /**
     * Drops what the previous load showed (GIF). The fail flag stays, so that a failed URL is
     * loaded again.
     */
    void resetLoadState() {
        movie = null;
    }

    void showBitmap(Bitmap bitmap, CacheConfig.ShowType showType) {
        setImageBitmap(bitmap);
    }

    void setGifSource(Movie movie) {
        this.movie = movie;
        // Movie draws only on a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setImageDrawable(null);
        invalidate();
    }

    void showDefaultImage() {
        setImageDrawable(defaultDrawable);
    }

    void setLoadSuccess() {
        isLoadFail = false;
    }

    void setLoadFail() {
        isLoadFail = true;
    }

    boolean getIsLoadFail() {
        return isLoadFail;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Fit the GIF into the view, centred.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
    }
}
