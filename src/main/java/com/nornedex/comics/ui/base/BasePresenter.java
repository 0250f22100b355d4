package com.nornedex.comics.ui.base;

/**
 * Holds the attached view as mvpView; it is null before attachView and after detachView.
 */
public class BasePresenter<V extends IMvpView> implements Presenter<V> {
    protected V mvpView;

    @Override
    public void attachView(V view) {
        mvpView = view;
    }

    @Override
    public void detachView(V view) {
        mvpView = null;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }
}
