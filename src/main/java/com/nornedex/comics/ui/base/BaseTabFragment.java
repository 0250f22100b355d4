/*
 * Base for refreshable feed tabs. Subclasses assign the four public view fields, and each show
 * method then switches which of the refresh layout, no-subscription and no-network views is
 * visible.
 */
package com.nornedex.comics.ui.base;

import android.view.View;
import android.widget.LinearLayout;

import com.nornedex.comics.ui.BaseFragment;
import com.nornedex.comics.widget.swipe.RefreshLayout;

/**
 * 带刷新组件基类<br>
 * 简化各种不同信息流Tab处理
 */
public abstract class BaseTabFragment extends BaseFragment {
  public static final int LOADING_SUCCESS = 1;

  public RefreshLayout mSwipeRefreshLayout;
  public LinearLayout mLoadingView;
  public LinearLayout mNoSubscribedView;
  public LinearLayout mNoNetworkView;

  /**
   * Unlike the other show methods, leaves the visibility of mLoadingView untouched.
   */
  public void showContentView() {
    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
    mNoNetworkView.setVisibility(View.GONE);
    mNoSubscribedView.setVisibility(View.GONE);
  }

  public void showNoSubscribedView() {
    mSwipeRefreshLayout.setVisibility(View.GONE);
    mNoNetworkView.setVisibility(View.GONE);
    mNoSubscribedView.setVisibility(View.VISIBLE);
    mLoadingView.setVisibility(View.GONE);
  }

  /**
   * Same visibility as showContentView, plus hiding mLoadingView; the list stays shown.
   */
  public void showNoMoreDataView() {
    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
    mNoNetworkView.setVisibility(View.GONE);
    mNoSubscribedView.setVisibility(View.GONE);
    mLoadingView.setVisibility(View.GONE);
  }

  public void showNoNetView() {
    mSwipeRefreshLayout.setVisibility(View.GONE);
    mNoNetworkView.setVisibility(View.VISIBLE);
    mNoSubscribedView.setVisibility(View.GONE);
    mLoadingView.setVisibility(View.GONE);
  }

  /**
   * 长时间没加载成功，自行取消加载动画，显示提示语
   *
   * @param message 提示语
   */
  public void setMessage(String message) {
    // Delegates to RefreshLayout.setMessage with false and 600 as given; mSwipeRefreshLayout must
    // already be assigned.
    mSwipeRefreshLayout.setMessage(false, message, 600);
  }

  abstract public String getTitle();

  abstract public void onBackPressed();
}
