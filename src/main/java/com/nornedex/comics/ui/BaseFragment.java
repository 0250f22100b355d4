package com.nornedex.comics.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for the app's fragments: onCreateView inflates getLayoutId(), then runs initView on the new
 * root and initData.
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        initView(root, savedInstanceState);
        initData();
        return root;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View root, Bundle savedInstanceState);

    protected abstract void initData();
}
