/*
 * Base for bookshelf tab fragments that puts the tab delegate-view callbacks onto helpers
 * inherited from BaseTabFragment: toasts, content and empty-state views, messages, the loading
 * view and the refresh switch. The loading view can be hidden either at once through
 * setLoadingViewStatus or after a delay through sendSuccessMessageDelay, which posts to a private
 * Handler. Many callbacks are empty here and are left for subclasses to override. onDestroy drops
 * any delayed message that is still pending.
 */
package com.nornedex.comics.bookshelf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nornedex.comics.ui.base.BaseTabFragment;
import com.nornedex.comics.utils.ToastUtil;

public class BookShelfBaseFragment extends BaseTabFragment implements IBSBaseFragmentDelegateView {

    /**
     * Message 1 is the only one handled: it hides mLoadingView. sendSuccessMessageDelay is the
     * only code here that sends it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mLoadingView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }


    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String errorMsg, int code) {

    }

    @Override
    public void onShowToast(int resId) {
        ToastUtil.showToast(getActivity(), resId);
    }

    @Override
    public void onShowToast(String content) {
        ToastUtil.showToast(getActivity(), content);
    }


    @Override
    public void onShowContentView() {
        showContentView();
    }

    @Override
    public void onShowNoNetView() {
        showNoNetView();
    }

    @Override
    public void onShowNoSubscribedView() {
        showNoSubscribedView();
    }

    @Override
    public void onShowNoMoreDataView() {
        showNoMoreDataView();
    }

    @Override
    public void showMessage(String msg) {
        setMessage(msg);
    }

    @Override
    public void showMessage(int resId) {
        setMessage(getResources().getString(resId));
    }

    /**
     * The status goes straight to setVisibility, so callers pass View.VISIBLE, View.INVISIBLE or
     * View.GONE.
     */
    @Override
    public void setLoadingViewStatus(int status) {
        mLoadingView.setVisibility(status);
    }

    /**
     * Writes the flag directly on the inherited refresh layout, so the next swipe gesture sees the
     * new value.
     */
    @Override
    public void enableRefresh(boolean mEnableRefresh) {
        mSwipeRefreshLayout.mEnableRefresh = mEnableRefresh;
    }

    /**
     * For example, a delay of 500 hides the loading view about half a second later, unless the
     * fragment is destroyed first.
     */
    @Override
    public void sendSuccessMessageDelay(long delay) {
        handler.sendEmptyMessageDelayed(1, delay);
    }

    @Override
    public void deleteActionSuccess() {

    }

    @Override
    public void deleteActionFailed() {

    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void deleteActionBackPress() {
    }


    @Override
    public void onBackwards() {
    }

    /**
     * Pending messages are removed before the fragment goes away, so a delayed hide cannot reach
     * mLoadingView after destruction.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
