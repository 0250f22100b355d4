/*
 * Setup hooks; BaseActivity.onCreate calls initViews, initListeners, then initData.
 */
package com.nornedex.comics.ui.base;

public interface CreateInit {
  void initViews();

  void initListeners();

  void setHeader();

  void initData();
}
