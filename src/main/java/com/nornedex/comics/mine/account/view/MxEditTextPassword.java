/*
 * Compound password input that inflates a layout with an MxEditText, a show/hide switch and a
 * clear icon. The field starts masked, on one line, capped at 20 characters, with its hint from
 * the MxEditText styleable. On every edit, a TextWatcher shows or hides the clear icon and runs
 * stringFilter, writing the text back when filtering changed it. A focus listener also hides the
 * icon when focus leaves or the field is empty. The switch toggles between masked and visible
 * input and keeps the caret where it was.
 */
package com.nornedex.comics.mine.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornedex.comics.R;
import com.nornedex.comics.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MxEditTextPassword extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    private String regex = "^[\\u4e00-\\u9fa5]*$";//仅含汉字

    /**
     * 密码编辑框对象
     */
    private MxEditText mPasswordEditText;
    /**
     * 显示隐藏密码开关
     */
    private ImageView mPasswordVisibleSwitch;
    /**
     * 清空
     */
    private ImageView mPasswordClean;
    /**
     * 提示文本
     */
    private String mHint;

    public MxEditTextPassword(Context context) {
        this(context, null);
    }

    public MxEditTextPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取 与其相关 属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.MxEditText);
        // Same hint lookup as the account field: index 0 of the MxEditText styleable, which is
        // null when attrs is null.
        mHint = typedArray.getString(0); // 提示文本
        typedArray.recycle();

        mContext = context;

        // 加载布局
        LayoutInflater.from(context)
                .inflate(R.layout.account_edit_text_password, this);

        // 绑定View
        mPasswordEditText = (MxEditText) findViewById(R.id.edt_password);
        mPasswordVisibleSwitch = (ImageView) findViewById(R.id.iv_visible);
        mPasswordClean = (ImageView) findViewById(R.id.iv_pwd_clear);

        // 设置提示文字
        mPasswordEditText.setHint(mHint);

        // 设置点击监听
        mPasswordVisibleSwitch.setOnClickListener(this);
        mPasswordClean.setOnClickListener(this);

        // 设置lines
        mPasswordEditText.setLines(1);
        mPasswordEditText.setMaxLines(1);
        mPasswordEditText.setMaxLength(20);

        // 设置密码类型
        mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // 设置显示文字监听
        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The icon follows the text length on every change, even when the field does not
                // have focus.
                if (s.length() > 0) {
                    mPasswordClean.setVisibility(View.VISIBLE);
                } else {
                    mPasswordClean.setVisibility(View.INVISIBLE);
                }
                String editable = mPasswordEditText.getText().toString();
                // The text is trimmed before filtering but compared untrimmed. So " ab" is
                // rewritten to "ab" without a toast, because stringFilter only ever sees the
                // trimmed text.
                String str = stringFilter(editable.toString().trim());
                if (!editable.equals(str)) {
                    // setText fires this watcher again. On that pass, the text already equals its
                    // filtered form, so no further setText happens and the recursion stops. The
                    // caret is then put at the end of the filtered text.
                    mPasswordEditText.setText(str);
                    //设置新的光标所在位置
                    mPasswordEditText.setSelection(str.length());
                }
            }
        });

        // 设置焦点变化监听
        mPasswordEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String strPassword = mPasswordEditText.getText().toString();
                if (hasFocus) {
                    if (!TextUtils.isEmpty(strPassword)) {
                        mPasswordClean.setVisibility(View.VISIBLE);
                    } else {
                        mPasswordClean.setVisibility(View.GONE);
                    }
                } else {
                    mPasswordClean.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Works in two passes. The first removes every character in the Chinese range the pattern
     * names. The second removes characters in the listed surrogate-pair ranges and the
     * U+2600–U+27FF block, and each result is trimmed. A toast fires when the length changed:
     * "ab中c" becomes "abc", 3 characters against 4.
     */
    private String stringFilter(String startStr) throws PatternSyntaxException {
        String regExs[] = {"[\\u4e00-\\u9fa5]", "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]"};
        Pattern p = Pattern.compile(regExs[0]);
        Matcher m = p.matcher(startStr);
        String str = m.replaceAll("").trim();

        p = Pattern.compile(regExs[1]);
        m = p.matcher(str);
        str = m.replaceAll("").trim();
        if(str.length() != startStr.length()){
            ToastUtil.showToast(mContext ,"密码只能输入数字、字母和标点符号");
        }
        return str;
    }

    public String getText() {
        // Trimmed before returning, like the account field.
        return mPasswordEditText.getText().toString().trim();
    }

    public void setText(String strText) {
        // Unlike the account field, this does not move the cursor; the watcher still filters the
        // new text.
        mPasswordEditText.setText(strText);
    }

    public void setHint(String strHint) {
        this.mHint = strHint;
        mPasswordEditText.setHint(this.mHint);
    }

    public void warning() {
        Animation shakeAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.mx_account_shake);
        startAnimation(shakeAnim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_visible:
                showOrHide();
                break;
            case R.id.iv_pwd_clear:
                // Clearing fires the watcher, which sets the clear icon to INVISIBLE because the
                // length becomes 0.
                mPasswordEditText.setText("");
                break;
            default:
                break;
        }
    }

    public void setMaxLength(int maxLength) {
        mPasswordEditText.setMaxLength(maxLength);
    }

    /**
     * 显示或隐藏密码
     */
    private void showOrHide() {
        // The caret is read before the input type changes and restored at the end, so toggling
        // leaves it in place.
        int pos = mPasswordEditText.getSelectionStart();
        // With the standard constants, masked is 0x81. The visible value ORs 0x80 into 0x91 and
        // stays 0x91. So any type other than exactly 0x81 is treated as visible and switched to
        // masked, and 0x81 becomes visible.
        if (mPasswordEditText.getInputType() != (InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            //设置密码不可见
            mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            //设置图片
            mPasswordVisibleSwitch.setImageResource(R.drawable.account_icon_eye_normal);
        } else {
            mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT //设置密码可见
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            //设置图片
            mPasswordVisibleSwitch.setImageResource(R.drawable.account_icon_eye_pressed);
        }
        mPasswordEditText.setSelection(pos);
    }

}
