/*
 * Toast hook; BaseActivity implements it by delegating to PresentationLayerFuncHelper.
 */
package com.nornedex.comics.ui.base;

public interface PresentationLayerFunc {
  void showToast(String msg);
}
