package com.nornedex.comics.ui.base;

/**
 * Presenter that is attached to and detached from its view.
 */
public interface Presenter<V> {
  void attachView(V view);

  /**
   * BaseActivity calls this from onDestroy, passing itself.
   */
  void detachView(V view);

  String getName();// just for identify Presenter
}
