package com.jalmelio.sdk.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows an image from a URL through ImageLoader2 (memory and disk cache), or
 * plays a GIF. The drawable given in the layout (android:src) is the default image, shown while
 * nothing is loaded and after a failed load.
 */
public class RecyclingImageView extends ImageView {

    public interface ImageLoadListener {
        void loadSuccess();

        void loadFail();
    }

    private final Drawable defaultDrawable;
    private ImageLoadListener imageLoadListener;
    private boolean isLoadFail = false;
    private int sourceWidth;
    private int sourceHeight;

    private Movie movie;
    private boolean playing = false;
    // Uptime at which the GIF was at position 0, or 0 until the next frame is drawn after play().
    private long movieStart;
    private int movieTime;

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

    public void setImageLoadListener(ImageLoadListener listener) {
        imageLoadListener = listener;
    }

    /**
     * Drops what the previous load showed (GIF and source size). The fail flag stays, so that a
     * failed URL is loaded again.
     */
    void resetLoadState() {
        movie = null;
        movieTime = 0;
        movieStart = 0;
        sourceWidth = 0;
        sourceHeight = 0;
    }

    void showBitmap(Bitmap bitmap, CacheConfig.ShowType showType) {
        sourceWidth = bitmap.getWidth();
        sourceHeight = bitmap.getHeight();
        setImageBitmap(bitmap);
    }

    void setGifSource(Movie movie) {
        this.movie = movie;
        sourceWidth = movie.width();
        sourceHeight = movie.height();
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
        if (imageLoadListener != null) {
            imageLoadListener.loadSuccess();
        }
    }

    void setLoadFail() {
        isLoadFail = true;
        if (imageLoadListener != null) {
            imageLoadListener.loadFail();
        }
    }

    boolean getIsLoadFail() {
        return isLoadFail;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }

    /**
     * Plays the GIF on from where pause() left it.
     */
    public void play() {
        if (!playing) {
            playing = true;
            movieStart = 0;
            invalidate();
        }
    }

    public void pause() {
        playing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        int duration = movie.duration();
        if (playing && duration > 0) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now - movieTime;
            }
            movieTime = (int) ((now - movieStart) % duration);
        }
        movie.setTime(movieTime);
        // Fit the GIF into the view, centred.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (playing) {
            postInvalidateOnAnimation();
        }
    }
}
