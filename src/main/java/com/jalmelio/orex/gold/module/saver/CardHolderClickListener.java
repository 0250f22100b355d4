/*
 * Default click handler for NativeCardHolder: it forwards the click to the ad, then dispatches an
 * event with code 23 to the holder's action listener. Each step runs only when its target is set.
 */
package com.jalmelio.orex.gold.module.saver;

import android.view.View;

import com.jalmelio.orex.core.AdEvent;

class CardHolderClickListener implements View.OnClickListener {
	final NativeCardHolder holder;

	CardHolderClickListener(NativeCardHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		if (holder.ad != null) {
			holder.ad.onClicked(view);
		}

		if (holder.actionListener != null) {
			holder.actionListener.dispatch(new AdEvent().setCode(23));
		}
	}
}
