/*
 * Declares the MVP contracts: views expose their Android context and accept a presenter, binders
 * receive one, and data presenters are fed bound data along with a context.
 */
package com.sylara.mvp.contract;

import android.content.Context;
import android.content.res.Resources;

public interface MvpContract {

    interface MvpView {

        void setPresenter(Presenter presenter);

        Context getContext();

        Resources getResources();
    }

    interface PresenterBinder {
        void bindPresenter(Presenter presenter);
    }

    interface TypedView<T> extends MvpView {

    }

    interface Presenter {

    }

    interface DataPresenter<T> extends Presenter {

        void onBind(Context context, T data);
    }
}
