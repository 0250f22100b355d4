/*
 * Wraps one template-style AdInfo as a GoldMod whose content view is a ModHolder chosen by the
 * ad's templetType. The constructor builds the holder and wires the event listener into it. render
 * later binds this tracker to the holder, and getContentView exposes the holder's view.
 */
package com.jalmelio.orex.gold.module.templet;

import android.content.Context;
import android.view.View;

import com.jalmelio.orex.core.AdTracker;
import com.jalmelio.orex.core.AdView;
import com.jalmelio.orex.core.EventHandler;
import com.jalmelio.orex.gold.activity.TaskBase;
import com.jalmelio.orex.open.GoldMod;

public class TempletMod extends AdTracker implements GoldMod {
    /**
     * The AdInfo whose model went to the superclass constructor; render checks it before binding.
     */
    TaskBase.AdInfo adData;
    /**
     * Null when templetType maps to no holder. In that case render does nothing and getContentView
     * returns null.
     */
    AdView templetView;

    public TempletMod(Context context, TaskBase.AdInfo ad, EventHandler listener) {
        // ad must be non-null, because its model is read first.
        super(ad.model);

        adData = ad;
        templetView = createHolder(context, adData);
        if (templetView != null) {
            templetView.setActionListener(listener);
        }
    }

    /**
     * Maps templetType to a holder. 47 and any unlisted value give null. The constructor calls
     * setActionListener on the result only when it is not null.
     */
    private ModHolder createHolder(Context context, AdTracker ad) {
        ModHolder holder = null;
        switch (ad.model.templetType) {
            case 40:
                holder = new ImgTextVertTemplet(context);
                break;
            case 41:
                holder = new TextImgVertTemplet(context);
                break;
            case 42:
                holder = new ImgTextHoriTemplet(context);
                break;
            case 43:
                holder = new TextImgHoriTemplet(context);
                break;
            case 44:
                holder = new HoriImgTemplet(context);
                break;
            case 45:
                holder = new VertImgTemplet(context);
                break;
            case 46:
                holder = new BiImgTextTemplet(context);
                break;
            case 48:
                holder = new TextImgVertTemplet1(context);
                break;
            case 49:
                holder = new ImgTextVertTemplet1(context);
                break;
            default:
                break;
        }

        return holder;
    }

    /**
     * Does nothing; the view is already built in the constructor.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void render() {
        if (null != templetView && null != adData) {
            // Binds this TempletMod, not adData, as the holder's tracker.
            templetView.setTracker(this);
        }
    }

    @Override
    public View getContentView() {
        return templetView != null ? templetView.getView() : null;
    }
}
