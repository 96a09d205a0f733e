/*
 * Keeps the view it was built with; subclasses implement removeReq, which ChatActivity calls from
 * onDestroy.
 */
package com.framework.base;

/**
 * Presenter base: holds the view it reports to.
 */
public abstract class BasePresenter<V> {

    public V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public abstract void removeReq();
}
