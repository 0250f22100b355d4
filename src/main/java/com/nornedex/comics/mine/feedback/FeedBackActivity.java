/*
 * Collects a feedback text and an optional contact and hands them to FeedbackPresenter, which
 * answers through the IFeedbackView callbacks. onClick rejects empty text, disables the submit
 * view and starts the upload. The presenter later calls onSuccess, which closes the page after its
 * success toast, or onError, which turns submit back on and shows the message. The activity is
 * both the presenter's Context and its view, and it registers the presenter with BaseActivity so
 * that the presenter is detached when the page goes away.
 */
package com.nornedex.comics.mine.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nornedex.comics.R;
import com.nornedex.comics.mine.feedback.view.ComicsHeadTitleBar;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.utils.ToastUtil;

/**
 * @Desc 意见反馈：填写反馈内容和联系方式，随调试日志一起提交到服务器
 */
public class FeedBackActivity extends BaseActivity implements IFeedbackView {

    private EditText mContentEditText;
    private EditText mContactEditText;
    /**
     * Disabled from a submit until the presenter answers; only onError turns it back on, since
     * onSuccess leaves the page.
     */
    private View mSubmitView;
    private FeedbackPresenter mFeedbackPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.mine_activity_feedback);
        super.onCreate(savedInstanceState);
        // The activity is the Context the presenter uses for the input method service, its strings
        // and Getlog; attachView must run before any submit, because submit reads mvpView at once.
        mFeedbackPresenter = new FeedbackPresenter(this);
        mFeedbackPresenter.attachView(this);
        // BaseActivity detaches it in onDestroy, so a late upload result is dropped.
        presenter = mFeedbackPresenter;
    }

    @Override
    public void initViews() {
        ComicsHeadTitleBar titleBar = (ComicsHeadTitleBar) findViewById(R.id.mine_feedback_title_bar);
        titleBar.setTitle(R.string.mxtools_comics_mine_item_feedback_title);
        titleBar.setMxTitleBackclickListener(new ComicsHeadTitleBar.MxTitleBackclickListener() {
            @Override
            public void backPress() {
                onBackward();
            }
        });
        mContentEditText = (EditText) findViewById(R.id.mine_feedback_et_content);
        mContactEditText = (EditText) findViewById(R.id.mine_feedback_et_contact);
        mSubmitView = findViewById(R.id.mine_feedback_tv_submit);
    }

    @Override
    public void initListeners() {
        mSubmitView.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mine_feedback_tv_submit) {
            // Trimmed first, so whitespace-only input such as "   " counts as empty, shows the
            // empty-content toast and sends nothing.
            String content = mContentEditText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(this, R.string.mine_feedback_content_empty);
                return;
            }
            // Off until the answer comes, so one tap sends one feedback.
            mSubmitView.setEnabled(false);
            ToastUtil.showToast(this, R.string.mine_feedback_sending);
            // The contact is trimmed too and may be empty; only the content is required.
            mFeedbackPresenter.submit(content, mContactEditText.getText().toString().trim());
        }
    }

    @Override
    public View getCurrentFocusView() {
        // The presenter hides the soft keyboard from this view's window; it is null when nothing
        // has focus, and then the keyboard is left alone.
        return getCurrentFocus();
    }

    @Override
    public void onSuccess() {
        onBackward();
    }

    @Override
    public void onError(String errorMsg, int code) {
        // Both edit texts keep their contents, so after this the user can retry the same feedback
        // with one tap.
        mSubmitView.setEnabled(true);
        ToastUtil.showToast(this, errorMsg);
    }

    @Override
    public void onShowToast(int resId) {
        ToastUtil.showToast(this, resId);
    }

    @Override
    public void onShowToast(String content) {
        ToastUtil.showToast(this, content);
    }

    @Override
    public void onBackwards() {
        onBackward();
    }

    @Override
    public void setHeader() {
    }

    @Override
    public void startActivity(Class<?> clazz, Bundle bundle) {
    }

    @Override
    public void openActivityForResult(Class<?> openClass, int requestCode, Bundle bundle) {
    }
}
