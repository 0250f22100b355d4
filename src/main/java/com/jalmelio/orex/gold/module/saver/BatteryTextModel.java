/*
 * Singleton observable holding a battery text and a description, together with which of the two
 * was set last. setText marks the display type BATTERY_DES_TEXT, setDescription marks
 * BATTERY_BUTTON_ACTION_TEXT, and each notifies observers. setAction picks a localized description
 * for a button speed and passes it through setDescription.
 */
package com.jalmelio.orex.gold.module.saver;

import com.jalmelio.orex.R;
import com.jalmelio.orex.core.SdkManager;

import java.util.Observable;

public class BatteryTextModel extends Observable {
	public static String TAG = BatteryTextModel.class.getName();
	private static BatteryTextModel instance = null;
	private String text;
	private String description;

	private DisplayType displayType;

	public enum BatteryAction {
		BATTERY_FAST_BUTON_ACTION,
		BATTERY_NORMAL_BUTTON_ACTION,
		BATTERY_SLOW_BUTTON_ACTION
	}

	public enum DisplayType {
		BATTERY_DES_TEXT,
		BATTERY_BUTTON_ACTION_TEXT,
	}

	/**
	 * Creates the single instance lazily on the first call.
	 */
	public static BatteryTextModel getInstance() {
		if (instance == null) {
			instance = new BatteryTextModel();
		}
		return instance;
	}

	public void setText(String text) {
		this.text = text;
		updateDisplayType(true);
		setChanged();
		notifyObservers();
	}

	public String getText() {
		return this.text;
	}


	/**
	 * A null action matches no branch, so the previous description is passed on again and
	 * observers are still notified.
	 */
	public void setAction(BatteryAction action) {
		if (action == BatteryAction.BATTERY_FAST_BUTON_ACTION) {
			// The string is read through the context held by SdkManager, so that context must be
			// set before setAction is called.
			description = SdkManager.getInstance().getContext().getResources().getString(R.string.b_battery_time_des_fast_click);
		} else if (action == BatteryAction.BATTERY_NORMAL_BUTTON_ACTION) {
			description = SdkManager.getInstance().getContext().getResources().getString(R.string.b_battery_time_des_normal_click);
		} else if (action == BatteryAction.BATTERY_SLOW_BUTTON_ACTION) {
			description = SdkManager.getInstance().getContext().getResources().getString(R.string.b_battery_time_des_slow_click);
		}
		setDescription(description);
	}

	public void setDescription(String description) {
		this.description = description;
		updateDisplayType(false);
		setChanged();
		notifyObservers();
	}

	public String getDescription() {
		return this.description;
	}

	/**
	 * true maps to BATTERY_DES_TEXT and false to BATTERY_BUTTON_ACTION_TEXT; nothing is notified
	 * here, since both setters notify after calling this.
	 */
	public void updateDisplayType(boolean isShowDes) {
		if (isShowDes) {
			displayType = DisplayType.BATTERY_DES_TEXT;
		} else {
			displayType = DisplayType.BATTERY_BUTTON_ACTION_TEXT;
		}
	}

	/**
	 * Null until setText or setDescription has run.
	 */
	public DisplayType getDisplayType() {
		return displayType;
	}

}
