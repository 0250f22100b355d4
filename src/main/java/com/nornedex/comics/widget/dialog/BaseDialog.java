/*
 * Gives dialogs that extend it a night-mode look driven by the "browse_night_theme" preference; in
 * day mode both entry points do nothing. When the preference is on, setLayer() widens the window
 * to the display width, dims the screen behind it at 0.3, and adds a full-size colored view over
 * the dialog content. setLayerExactly() makes the same window changes but waits for the given root
 * view's first layout, so the overlay can match that view's size with a chosen gravity, background
 * and top margin. Subclasses call these after setContentView.
 */
package com.nornedex.comics.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.utils.MXDisplayUtils;
import com.nornedex.comics.utils.PrefUtils;

public abstract class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setLayer() {
        if (PrefUtils.getBoolean(ComicsApplication.getInstance(),
                "browse_night_theme",
                false)) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = MXDisplayUtils.getDisplayWidth();
            params.dimAmount = 0.3f;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            addLayer();
        }
    }

    public void addLayer() {
        // The view is added last to the content FrameLayout, so it is drawn over every child
        // already there.
        View view = new View(BaseDialog.this.getContext());
        FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(par);
        view.setBackgroundColor(getContext().getResources().getColor(R.color.theme_night_mode_color));
        // setContentView clears this frame, so an overlay added before the layout is inflated
        // would be removed again.
        ViewGroup vgg = (ViewGroup) getWindow().findViewById(android.R.id.content);
        vgg.addView(view);
    }

    public void setLayerExactly(final View rootView, final int gravity,
                                final int backgroundId, final int topMargin) {
        if (PrefUtils.getBoolean(ComicsApplication.getInstance(),
                "browse_night_theme",
                false)) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = MXDisplayUtils.getDisplayWidth();
            params.dimAmount = 0.3f;
            params.gravity = gravity;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // The root view's size is unknown until layout, so the overlay is added from a global
            // layout callback instead of right away.
            ViewTreeObserver vto = rootView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed before the overlay is added, so it runs once and
                    // later layout passes do not stack more overlays.
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    addLayerExactly(rootView.getWidth(), rootView.getHeight(),
                            gravity, backgroundId, topMargin);
                }
            });
        }
    }

    public void addLayerExactly(int width, int height, int gravity,
                                int backgroundId, int topMargin) {
        View view = new View(BaseDialog.this.getContext());
        // The fixed id lets other code find the overlay with findViewById.
        view.setId(R.id.layer_night_dialog_id);
        // The height shrinks by topMargin. A 1080×600 root with topMargin 100 gives a 1080×500
        // overlay, and gravity then decides which edge stays uncovered.
        FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(width, height - topMargin);
        par.gravity = gravity;
        view.setLayoutParams(par);
        view.setBackgroundResource(backgroundId);
        ViewGroup vgg = (ViewGroup) getWindow().findViewById(android.R.id.content);
        vgg.addView(view);
    }
}
