/*
 * Built the same way as BasePresenter, with the view type narrowed to a TypedView.
 */
package com.sylara.mvp.presenter;

import com.sylara.mvp.contract.MvpContract;

public abstract class ViewPresenter<P extends MvpContract.PresenterBinder, V extends MvpContract.TypedView>
        extends BasePresenter<P, V> {

    public ViewPresenter(P binder, V view) {
        super(binder, view);
    }
}
