/*
 * BaseHolder subclass acting as an MVP view: it builds its views, creates its presenter, and
 * forwards each data update to the presenter's onBind.
 */
package com.sylara.mvp.view;

import android.content.Context;
import android.view.View;

import com.sylara.adapter.lib.holder.BaseHolder;
import com.sylara.mvp.contract.MvpContract;

public abstract class BaseView<T, P extends MvpContract.DataPresenter<T>> extends BaseHolder<T> implements MvpContract.MvpView {

    private P presenter;

    public BaseView(View itemView) {
        super(itemView);
        initViews();
        // createPresenter runs after initViews, still inside the constructor. It must not return
        // null, because updateView calls the presenter unchecked.
        setPresenter(createPresenter());
    }

    @Override
    public void setPresenter(MvpContract.Presenter presenter) {
        this.presenter = (P) presenter;
    }

    protected P getPresenter() {
        return this.presenter;
    }

    protected abstract P createPresenter();

    protected void initViews() {}

    @Override
    protected void updateView(Context context, T data) {
        this.presenter.onBind(context, data);
    }
}
