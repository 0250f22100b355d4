/*
 * Starts another activity by class with a Bundle, optionally waiting for a request-code result.
 */
package com.nornedex.comics.ui.base;

import android.os.Bundle;

public interface PublishActivityCallBack {
  public void startActivity(Class<?> pClass, Bundle pBundle);

  public void openActivityForResult(Class<?> pClass, int requestCode, Bundle pBundle);
}
