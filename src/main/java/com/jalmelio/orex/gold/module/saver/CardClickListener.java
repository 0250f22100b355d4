/*
 * Forwards a click on a BatteryLargeCard to its ad tracker, and does nothing while no ad is set.
 */
package com.jalmelio.orex.gold.module.saver;

import android.view.View;

class CardClickListener implements View.OnClickListener {
	final BatteryLargeCard card;


	CardClickListener(BatteryLargeCard card) {
		this.card = card;
	}

	@Override
	public void onClick(View view) {
		if (card.ad != null) {
			card.ad.onClicked(view);
		}
	}
}
