package com.nornedex.comics.mine.account.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the clear icon while the field has text and hides it when the field is empty.
 */
public class ClearTextWatcher implements TextWatcher {

    private ImageView mClearIcon;

    public ClearTextWatcher(ImageView clearIcon) {
        mClearIcon = clearIcon;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mClearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
