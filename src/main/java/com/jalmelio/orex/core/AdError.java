/*
 * XError value holding a numeric code and a message.
 */
package com.jalmelio.orex.core;

import com.jalmelio.orex.open.XError;

public class AdError implements XError {
	int code;
	String message;

	/**
	 * The no-argument form is the default "no ad" error with code 100.
	 */
	public AdError() {
		code = 100;
		message = "PITY! THERE IS NO AD...";
	}

	public AdError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public int getErrorCode() {
		return code;
	}

	@Override
	public String getErrorMessage() {
		return message;
	}

}
