/*
 * A texture view that acts as the controller's render target. When told the video size, it sets a
 * transform that imitates the ImageView scale types on the stretched texture.
 */
package com.jalmelio.sdk.movee;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.ImageView;

import com.jalmelio.sdk.movee.control.RenderTarget;

public class MoveeRenderView extends TextureView implements RenderTarget {

	ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

	public MoveeRenderView(Context context) {
		super(context);
	}

	public MoveeRenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MoveeRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MoveeRenderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void onVideoSizeChanged(int videoWidth, int videoHeight) {
		applyScale(videoWidth, videoHeight);
	}

	/**
	 * A new type takes effect only at the next onVideoSizeChanged.
	 */
	public void setScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	private void applyScale(int videoWidth, int videoHeight) {
		// FIT_XY sets no transform, keeping the default stretch to fill the view. Other unhandled
		// types keep an extra scale of 1, which shows the video at its own pixel size, centered.
		if (scaleType != ImageView.ScaleType.FIT_XY) {

			float xScale = (float) getWidth() / videoWidth;
			float yScale = (float) getHeight() / videoHeight;

			float extraScale = 1;
			if (scaleType == ImageView.ScaleType.FIT_CENTER || scaleType == ImageView.ScaleType.CENTER_INSIDE)
				extraScale = Math.min(xScale, yScale);
			if (scaleType == ImageView.ScaleType.CENTER_INSIDE && extraScale > 1)
				extraScale = 1;
			if (scaleType == ImageView.ScaleType.CENTER_CROP)
				extraScale = Math.max(xScale, yScale);

			Matrix matrix = new Matrix();

			// The pre steps undo the stretch and center the video, then postScale enlarges it
			// about the view center. For a 1000x500 view and a 500x500 video, x shrinks by 0.5 and
			// shifts by 250 to span 250 to 750. FIT_CENTER's min(2, 1) keeps that size, while
			// CENTER_CROP's max(2, 1) doubles it to 1000x1000, cropped top and bottom.
			matrix.preTranslate((getWidth() - videoWidth) / 2, (getHeight() - videoHeight) / 2);
			matrix.preScale((float) videoWidth / getWidth(), (float) videoHeight / getHeight());
			matrix.postScale(extraScale, extraScale, getWidth() / 2, getHeight() / 2);
			setTransform(matrix);
			postInvalidate();
		}
	}
}
