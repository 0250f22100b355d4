/*
 * Compound view that inflates account_edit_text_verify_code and sets up its numeric code field and
 * send button. A tap reads the phone from the MxEditTextAccount passed to onBindView and asks the
 * account SDK to send a code. Success shows a toast and starts a sixty-second countdown in the
 * button text. Failure shows the returned message and turns the button back on. getText gives the
 * trimmed code to whatever submits the form.
 */
package com.nornedex.comics.mine.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornedex.comics.R;
import com.nornedex.comics.utils.ToastUtil;
import com.jalmelio.account.AccountFactory;
import com.jalmelio.account.jalmelio.JalmelioAccount;
import com.jalmelio.account.observer.JalmelioAccountObserver;

/**
 * SMS code input: an edit field plus a "get code" button. The button sends a code to the phone in
 * the bound account field, for the scene given by the mxScene attribute (a VerifyCodeScene name,
 * REGISTER by default), then counts down before it can send again.
 */
public class MxEditTextVerifyCode extends RelativeLayout implements View.OnClickListener {

    /**
     * Sixty seconds in milliseconds, the wait before another code can be requested.
     */
    private static final long COUNT_DOWN_MILLIS = 60 * 1000;

    private Context mContext;
    private MxEditText mCodeEditText;
    private TextView mSendView;
    private MxEditTextAccount mAccount;
    private JalmelioAccount.VerifyCodeScene mScene = JalmelioAccount.VerifyCodeScene.REGISTER;
    private CountDownTimer mTimer;

    public MxEditTextVerifyCode(Context context) {
        this(context, null);
    }

    public MxEditTextVerifyCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The hint is the first attribute of the MxEditText styleable, read by index 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MxEditText);
        String hint = typedArray.getString(0);
        typedArray.recycle();
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.MxEditTextVerifyCode);
        String scene = typedArray.getString(R.styleable.MxEditTextVerifyCode_mxScene);
        typedArray.recycle();
        if (scene != null) {
            // valueOf needs the exact enum constant name; any other mxScene text throws
            // IllegalArgumentException while the view is being inflated.
            mScene = JalmelioAccount.VerifyCodeScene.valueOf(scene);
        }

        LayoutInflater.from(context).inflate(R.layout.account_edit_text_verify_code, this);
        mCodeEditText = (MxEditText) findViewById(R.id.edt_verify_code);
        mSendView = (TextView) findViewById(R.id.tv_send_verify_code);
        mCodeEditText.setHint(hint);
        mCodeEditText.setLines(1);
        mCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // At most six digits can be typed.
        mCodeEditText.setMaxLength(6);
        mSendView.setOnClickListener(this);
    }

    /**
     * Binds the phone field whose number the code is sent to.
     */
    public void onBindView(MxEditTextAccount account) {
        mAccount = account;
    }

    public String getText() {
        return mCodeEditText.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Until onBindView supplies the phone field, taps do nothing and the button stays enabled.
        if (mAccount == null) {
            return;
        }
        // The button is off while a request or a countdown runs, so one tap sends one code.
        mSendView.setEnabled(false);
        // The number is read at tap time, so edits made after binding are used.
        AccountFactory.getJalmelioAccount().sendVerifyCode(mAccount.getText(), mScene, new JalmelioAccountObserver() {
            @Override
            protected void onSuccess() {
                ToastUtil.showToast(mContext, R.string.account_verify_code_sent);
                startCountDown();
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                ToastUtil.showToast(mContext, msg);
                mSendView.setEnabled(true);
            }
        });
    }

    private void startCountDown() {
        mTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time is cut to whole seconds, so 59,999 ms left shows 59.
                mSendView.setText(mContext.getString(R.string.account_verify_code_count_down, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Only here, or after a failed request, does the button turn back on.
                mSendView.setText(R.string.account_verify_code_resend);
                mSendView.setEnabled(true);
            }
        };
        mTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown callbacks once the view leaves the window; the timer is null if no
        // code was ever sent.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
