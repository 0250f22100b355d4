/*
 * Draws an asset image rotated about its own center and, while rotating, moves the angle one step
 * per frame and requests the next draw, so the image spins until stop() is called. It measures
 * itself to the image size. Detaching stops it and recycles the image, which a later draw reloads
 * if rotation has been restarted.
 */
package com.jalmelio.sdk.movee;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.jalmelio.sdk.util.AssetBitmapLoader;

public class LoadingView extends View {

	private final int rotationStep = 10;
	private int angle;
	private Bitmap bitmap;
	private Matrix matrix = new Matrix();
	private boolean rotating;
	private boolean clockwise = true;
	private int bitmapHeight;
	private int bitmapWidth;
	private PaintFlagsDrawFilter drawFilter;

	public LoadingView(Context context) {
		super(context);
		loadBitmap();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBitmap();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (bitmap != null) {
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			// Replaces the size measured by super with the image's own pixel size, whatever the
			// parent allows.
			setMeasuredDimension(bitmapWidth, bitmapHeight);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			// A bitmap recycled by onDetachedFromWindow is reloaded only once rotation has been
			// started again.
			if (bitmap.isRecycled() && rotating) {
				loadBitmap();
			}
			if (!bitmap.isRecycled()) {
				matrix.setRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
				canvas.setDrawFilter(drawFilter);
				canvas.drawBitmap(bitmap, matrix, null);
				if (rotating) {
					// From 350 the angle becomes 360, then from 360 it wraps back to 0.
					angle = angle + rotationStep > 360 ? 0 : angle + rotationStep;
					angle = clockwise ? angle : -angle;
					// Each draw schedules the next one, so after stop() the loop ends at the next
					// frame, which sees rotating as false.
					postInvalidate();
				}
			}
		}
	}

	public void start() {
		this.rotating = true;
		this.invalidate();
	}

	public void stop() {
		this.rotating = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		if (bitmap != null)
			bitmap.recycle();
		super.onDetachedFromWindow();
	}

	private void loadBitmap() {
		// Smooths the edges of the rotated bitmap.
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		bitmap = AssetBitmapLoader.load(getContext(), "video_load.png");
		invalidate();
	}
}
