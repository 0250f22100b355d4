/*
 * Mutable event with a numeric code, the AdTracker it came from, an error and a time; each setter
 * returns this, so calls can be chained.
 */
package com.jalmelio.orex.core;

public class AdEvent {
	public int code;
	public AdTracker target;
	/**
	 * Starts as the default AdError (code 100), so a handler reading error sees that value unless
	 * setError replaced it.
	 */
	public AdError error = new AdError();
	public long time;

	public AdEvent setCode(int code) {
		this.code = code;
		return this;
	}

	public AdEvent setTarget(AdTracker target) {
		this.target = target;
		return this;
	}

	public AdEvent setError(AdError error) {
		this.error = error;
		return this;
	}

	public AdEvent setTime(long time) {
		this.time = time;
		return this;
	}
}
