/*
 * Serves as the base RelativeLayout for the ad card templates and turns view, image and media
 * callbacks into AdEvents. Each constructor calls init, which subclasses override to build their
 * views after calling super to create the ViewLifecycleHelper. The window, screen and visibility
 * hooks pass their state to that helper, which calls back onShown. setTracker binds a TempletMod
 * and its adData, and each callback then sends an AdEvent with a fixed code to the listener given
 * to setActionListener. Events raised before a listener is set are dropped.
 */
package com.jalmelio.orex.gold.module.templet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalmelio.orex.core.AdEvent;
import com.jalmelio.orex.core.AdTracker;
import com.jalmelio.orex.core.AdView;
import com.jalmelio.orex.core.EventHandler;
import com.jalmelio.orex.core.lifecycle.ViewLifecycleHelper;
import com.jalmelio.sdk.imageloader.RecyclingImageView;
import com.jalmelio.sdk.movee.MediaListener;

public class ModHolder extends RelativeLayout implements View.OnClickListener, ViewLifecycleHelper.CardLifecycleListener, AdView, RecyclingImageView.ImageLoadListener, MediaListener {
    /**
     * adWrapper and adInfo are set only by setTracker and stay null until then; onShown and
     * onClick check adInfo for null.
     */
    public TempletMod adWrapper;
    public com.jalmelio.orex.gold.activity.TaskBase.AdInfo adInfo;
    public EventHandler actionListener;
    public ViewLifecycleHelper lifecycleHelper;
    public ModHolder(Context context) {
        super(context);
        // init runs here, before any subclass field initializer or constructor body; subclass
        // overrides must not rely on their own initialized fields.
        init();
    }

    public ModHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ModHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Subclasses override this and call super first; skipping it leaves lifecycleHelper null,
     * which disables every lifecycle hook.
     */
    public void init() {
        lifecycleHelper = new ViewLifecycleHelper(this, this);
    }

    public int getType() {
        return 0;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTracker(AdTracker tracker) {
        // reset is called before the new ad is bound, so the helper is cleared for each new
        // binding.
        if(lifecycleHelper != null){
            lifecycleHelper.reset();
        }
        // Any tracker that is not a TempletMod throws ClassCastException here. A null tracker
        // passes the cast but fails on the adData read, which is why subclasses check for null
        // before calling this.
        adWrapper = (TempletMod) tracker;
        adInfo=((TempletMod) tracker).adData;
    }

    @Override
    public void load() {

    }

    @Override
    public void setActionListener(EventHandler listener) {
        this.actionListener = listener;
    }

    @Override
    public void setSubActionListener(EventHandler listener) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching from the window stops the helper.
        if(lifecycleHelper != null) {
            lifecycleHelper.stop();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        if(lifecycleHelper != null) {
            // Only the on state counts as true; every other screen state is passed as false.
            lifecycleHelper.setScreenOn(screenState == SCREEN_STATE_ON);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // changedView may be this card or one of its ancestors, and visibility belongs to that
        // view; only VISIBLE is passed as true.
        super.onVisibilityChanged(changedView, visibility);
        if(lifecycleHelper != null) {
            lifecycleHelper.setViewVisible(visibility == View.VISIBLE);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if(lifecycleHelper != null) {
            lifecycleHelper.setWindowVisible(visibility == View.VISIBLE);
        }
    }

    @Override
    public void onShown(boolean firstShow) {
        // Only the first showing of a bound ad is handled; repeat showings, or a show before any
        // ad is bound, return at once.
        if(!firstShow || adInfo==null) return;
        // Exposure is reported to the ad data first, then the helper is stopped, then code 31 is
        // sent to the listener.
        adInfo.onExposure(this);
        if(lifecycleHelper != null) {
            lifecycleHelper.stop();
        }
        if(actionListener != null) {
            actionListener.dispatch(new AdEvent().setCode(31).setTarget(adWrapper));

        }
    }

    @Override
    public void onMediaStart() {
        if(actionListener != null) {
            // The media callbacks use codes 35 for start, 34 for pause, 36 for complete and 37 for
            // error, each targeting adWrapper.
            actionListener.dispatch(new AdEvent().setCode(35).setTarget(adWrapper));
        }
    }

    @Override
    public void onMediaPause() {
        if(actionListener != null) {
            actionListener.dispatch(new AdEvent().setCode(34).setTarget(adWrapper));
        }
    }

    @Override
    public void onMediaComplete() {
        if(actionListener != null) {
            actionListener.dispatch(new AdEvent().setCode(36).setTarget(adWrapper));
        }
    }

    @Override
    public void onMediaError() {
        if(actionListener != null) {
            actionListener.dispatch(new AdEvent().setCode(37).setTarget(adWrapper));
        }
    }

    @Override
    public void onMediaPlayClicked() {

    }

    @Override
    public void onImgLoaded() {
        if(actionListener != null) {
            // Code 32 is also sent by loadSuccess, and 33 by both onImgLoadedFail and loadFail, so
            // a listener cannot tell these sources apart by code.
            actionListener.dispatch(new AdEvent().setCode(32).setTarget(adWrapper));
        }
    }

    @Override
    public void onImgLoadedFail() {
        if(actionListener != null) {
            actionListener.dispatch(new AdEvent().setCode(33).setTarget(adWrapper));
        }
    }

    @Override
    public void onClick(View v) {
        // The ad data hears of the click before the listener gets code 30; the event is sent even
        // when no ad is bound, in which case its target is null.
        if(adInfo!=null){
            adInfo.onClicked(v);
        }
        if(actionListener != null) {
            actionListener.dispatch(new AdEvent().setCode(30).setTarget(adWrapper));
        }
    }

    @Override
    public void loadSuccess() {
        if(actionListener != null) {
            actionListener.dispatch(new AdEvent().setCode(32).setTarget(adWrapper));
        }
    }

    @Override
    public void loadFail() {
        if(actionListener != null) {
            actionListener.dispatch(new AdEvent().setCode(33).setTarget(adWrapper));
        }
    }
}
