/*
 * Stores whichever presenter is bound through bindPresenter and returns it typed as P.
 */
package com.sylara.mvp.holder;

import com.sylara.mvp.contract.MvpContract;

public abstract class PresenterHolder<P extends MvpContract.Presenter> implements MvpContract.PresenterBinder {

    private P presenter;

    @Override
    @SuppressWarnings("unchecked")
    public void bindPresenter(MvpContract.Presenter presenter) {
        // Unchecked cast, so a presenter of the wrong type fails only where the result of
        // getPresenter is used as P.
        this.presenter = (P) presenter;
    }

    public P getPresenter() {
        return presenter;
    }
}
