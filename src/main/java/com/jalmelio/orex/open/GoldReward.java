/*
 * Wraps one RewardModule for a placement, routing its events through a RewardEventHandler to the
 * given listener; loadAd, showAd and onDestroy forward to the module.
 */
package com.jalmelio.orex.open;

import android.app.Activity;

import com.jalmelio.orex.core.RewardEventHandler;
import com.jalmelio.orex.gold.module.reward.RewardModule;

public class GoldReward {
    RewardModule ad;

    public GoldReward(Activity activity , String placeid,RewardActionListener listener){
        ad = new RewardModule(activity,placeid,new RewardEventHandler(listener));
    }

    public void showAd(){
        if (ad!= null){
            ad.show();
        }
    }

    public void loadAd(){
        if (ad!= null){
            ad.load();
        }
    }

    public void onDestroy(){
        if (ad!= null){
            ad.destroy();
        }
    }

}
