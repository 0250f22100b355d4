/*
 * Compound input for the phone/account text. It inflates a layout holding an MxEditText and a
 * clear icon and wires them together. The hint comes from the MxEditText styleable, and the field
 * is limited to one line and 20 characters. A ClearTextWatcher given the icon reacts to edits, and
 * a focus listener shows the icon only while the field is focused and non-empty; tapping the icon
 * empties the field. Callers read the trimmed text through getText and can shake the whole view
 * with warning.
 */
package com.nornedex.comics.mine.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornedex.comics.R;

public class MxEditTextAccount extends RelativeLayout implements View.OnClickListener {

    private Context mContext;

    /**
     * 手机号
     */
    private MxEditText mAccountEditText;
    /**
     * 清空
     */
    private ImageView mAccountClean;
    /**
     * 提示文本
     */
    private String mHint;

    public MxEditTextAccount(Context context) {
        this(context, null);
    }

    public MxEditTextAccount(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取 与其相关 属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.MxEditText);
        // Index 0 is the first attribute of the MxEditText styleable. When the view is built from
        // code, attrs is null, this value is null, and no hint shows.
        mHint = typedArray.getString(0); // 提示文本
        // recycle hands the TypedArray back, so the hint is read before this call.
        typedArray.recycle();

        mContext = context;

        // 加载布局
        LayoutInflater.from(context)
                .inflate(R.layout.account_edit_text_account, this);

        // 绑定View
        mAccountEditText = (MxEditText) findViewById(R.id.edt_name);
        mAccountClean = (ImageView) findViewById(R.id.iv_name_clear);

        // 设置提示文字
        mAccountEditText.setHint(mHint);

        // 设置lines
        mAccountEditText.setLines(1);
        mAccountEditText.setMaxLines(1);
        // 20 is the starting cap; setMaxLength can change it later.
        mAccountEditText.setMaxLength(20);

        // 设置清除监听
        mAccountClean.setOnClickListener(this);
        mAccountEditText.addTextChangedListener(new ClearTextWatcher(
                mAccountClean));

        // 设置焦点变化监听
        mAccountEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String strName = mAccountEditText.getText().toString();
                // Focus with text shows the icon. Focus on an empty field, or losing focus, hides
                // it.
                if (hasFocus) {
                    if (!TextUtils.isEmpty(strName)) {
                        mAccountClean.setVisibility(View.VISIBLE);
                    } else {
                        mAccountClean.setVisibility(View.GONE);
                    }
                } else {
                    mAccountClean.setVisibility(View.GONE);
                }
            }
        });
    }

    public String getText() {
        // Trimmed, so leading and trailing spaces never reach callers.
        return mAccountEditText.getText().toString().trim();
    }

    public void setText(String strText) {
        mAccountEditText.setText(strText);
        // The guard avoids calling length on null. For other text, the cursor moves to the end;
        // for example, "138" puts it at position 3.
        if (!TextUtils.isEmpty(strText)) {
            mAccountEditText.setSelection(strText.length());
        }
    }

    public void setHint(String strHint) {
        this.mHint = strHint;
        mAccountEditText.setHint(this.mHint);
    }

    public void setInputType(int inputType) {
        mAccountEditText.setInputType(inputType);
    }

    public void setMaxLength(int maxLength) {
        mAccountEditText.setMaxLength(maxLength);
    }

    /**
     * 提示
     */
    public void warning() {
        Animation shakeAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.mx_account_shake);
        // Animates this whole layout, so the field and its icon shake together.
        startAnimation(shakeAnim);
    }

    /**
     * 设置输入框中的文字方向
     */
    public void setEditTextGravity(int gravity) {
        mAccountEditText.setGravity(gravity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_name_clear) { // 清空
            mAccountEditText.setText("");
        }
    }

    /**
     * 获取手机号输入框对象
     */
    public MxEditText getMxEditText() {
        return mAccountEditText;
    }

}
