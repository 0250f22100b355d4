/*
 * A full-width comment input dialog anchored to the bottom of the screen, created through its
 * Builder. init inflates the layout, sizes the window, focuses the field with the keyboard forced
 * open, and enables the send icon only while the trimmed text is non-empty. Send calls the
 * listener's onSure and then dismisses. dismiss hides the keyboard first. Only the Builder path
 * sets mContext and runs init, and dismiss and the other views depend on both.
 */
package com.nornedex.comics.ballot.comment.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nornedex.comics.R;
import com.nornedex.comics.utils.MXDisplayUtils;
import com.nornedex.comics.widget.dialog.BaseDialog;

public class CommentInputDialog extends BaseDialog {

    private Context mContext;
    private BackEditText mInput;

    private ImageView mSend;

    private OnSendListener mListener;


    private View mLayerView;

    private int mLineCount = 1;

    public CommentInputDialog(@NonNull Context context) {
        super(context, R.style.CommentEditTextDialog);
    }

    /**
     * Chains to the public constructor for the dialog style, then stores the context and listener
     * before init, because the send handler reads mListener.
     */
    private CommentInputDialog(Builder builder) {
        this(builder.context);
        this.mContext = builder.context;
        this.mListener = builder.listener;
        init();
    }

    public static class Builder {

        private Context context;

        private OnSendListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public CommentInputDialog build() {
            CommentInputDialog dialog = new CommentInputDialog(this);
            return dialog;
        }

        public Builder setOnSendListener(OnSendListener listener) {
            this.listener = listener;
            return this;
        }

    }

    public interface OnSendListener {
        void onSure();
    }


    public void init() {
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.ballot_comment_dialog_input);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Full display width at the bottom, so the dialog sits along the lower edge like a
        // keyboard accessory bar.
        wl.width = MXDisplayUtils.getDisplayWidth();
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);

        View rootView = findViewById(R.id.mxtools_comics_mine_rename_dialog_layout);

        mSend = (ImageView) findViewById(R.id.ballot_comment_iv_send);
        mSend.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSure runs before dismiss, so the caller can still read getText. Without a
                // listener the click does nothing and the dialog stays open.
                if (mListener != null) {
                    mListener.onSure();
                    dismiss();
                }

            }
        });

        mInput = (BackEditText) findViewById(R.id.ballot_comment_et_input);
        // Closes the dialog when the field reports a back press, which also hides the keyboard
        // through dismiss.
        mInput.setBackListener(new BackEditText.BackListener() {
            @Override
            public void back() {
                dismiss();
            }
        });

        // 获取焦点
        mInput.requestFocus();
        mInput.setFocusable(true);
        mInput.setFocusableInTouchMode(true);

        //软键盘自动弹起
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


        mInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, so "   " keeps the send icon disabled.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    changeSendImage(false);
                } else {
                    changeSendImage(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        setLayerExactly(rootView, Gravity.BOTTOM, R.drawable.comment_dialog_bottom_night_bg, MXDisplayUtils.dp2px(8));

    }

    /**
     * Waits for layout, then looks up the night layer in the window content once and caches it. It
     * sizes the layer to the root's width and to the root's height minus 8 dp; for example, a
     * 1080×400 px root at 3× density gives a 1080×376 px layer.
     */
    private void addJustLayerHeight(final View rootView) {

        // 布局完成后，按根布局尺寸调整夜间遮罩层的宽高

        ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (null == mLayerView) {
                    ViewGroup contentView = (ViewGroup) getWindow().findViewById(android.R.id.content);
                    mLayerView = contentView.findViewById(R.id.layer_night_dialog_id);
                }

                if (null != mLayerView) {

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLayerView.getLayoutParams();
                    params.width = rootView.getWidth();
                    params.height = rootView.getHeight() - MXDisplayUtils.dp2px(8);
                    mLayerView.setLayoutParams(params);

                    // The listener is removed only after the layer is found, so a missing layer is
                    // looked up again on later layouts.
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Returns the text trimmed at both ends; an empty field gives "".
     */
    public String getText() {
        return mInput.getText().toString().trim();
    }

    public void setText(String text) {
        mInput.setText(text);
    }


    /**
     * Switches both clickability and the icon, so a disabled send icon also ignores taps.
     */
    private void changeSendImage(boolean clickable) {
        mSend.setClickable(clickable);
        mSend.setImageResource(clickable ? R.drawable.ballot_comment_send_selected : R.drawable
                .ballot_comment_send_unselected);
    }

    /**
     * Replaces the send handler set in init, which drops the automatic onSure call and dismiss.
     */
    public void setListener(View.OnClickListener listener) {
        mSend.setOnClickListener(listener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The keyboard is hidden through the input's window token before the window goes away. This
     * needs mContext, which only the Builder path sets.
     */
    @Override
    public void dismiss() {
        //强制隐藏软件盘
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        boolean isOpen = inputMethodManager.isActive();
        if (isOpen) {
            //如果开启
            inputMethodManager.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
        }
        super.dismiss();

    }
}
