/*
 * Base card for the ballot list; setModel and deleteObserver do nothing here and are overridden by
 * concrete cards.
 */
package com.nornedex.comics.ballot.ballotlist.ui.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.nornedex.comics.ballot.ballotlist.BallotModel;

public class BaseCardView extends FrameLayout {

    public BaseCardView(@NonNull Context context) {
        super(context);
    }

    public void setModel(BallotModel ballotModel, int position) {
    }

    /**
     * 取消订阅
     */
    public void deleteObserver() {

    }
}
