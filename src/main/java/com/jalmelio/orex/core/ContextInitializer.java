package com.jalmelio.orex.core;

import android.content.Context;

/**
 * Single-method contract that hands an Android Context to an object.
 */
public interface ContextInitializer {
	void init(Context context);
}
