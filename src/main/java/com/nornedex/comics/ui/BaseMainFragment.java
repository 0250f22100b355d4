package com.nornedex.comics.ui;

/**
 * Base of the four home tabs. HomeActivity hands Back to a tab through onBackPressed; a tab that
 * has nothing to leave keeps this empty one.
 */
public abstract class BaseMainFragment extends BaseFragment {

    public void onBackPressed() {
    }
}
