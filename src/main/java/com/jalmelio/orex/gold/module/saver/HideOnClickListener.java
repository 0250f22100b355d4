/*
 * Hides its card with GONE, which removes it from layout; in these files only a later successful
 * image load in the card makes it visible again.
 */
package com.jalmelio.orex.gold.module.saver;

import android.view.View;

class HideOnClickListener implements View.OnClickListener {
	final BatteryLargeCard card;

	HideOnClickListener(BatteryLargeCard card) {
		this.card = card;
	}

	@Override
	public void onClick(View view) {
		card.setVisibility(View.GONE);
	}
}
