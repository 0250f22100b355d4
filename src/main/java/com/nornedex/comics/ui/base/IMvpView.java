/*
 * View callbacks for success, coded errors, toasts and going back.
 */
package com.nornedex.comics.ui.base;

/**
 *  展现层基类接口
 */
public interface IMvpView {
  void onSuccess();

  void onError(String errorMessage, int code);

  void onShowToast(String message);

  void onShowToast(int resId);

  void onBackwards();
}
