/*
 * Base presenter tying a binder and a view together. The constructor registers the presenter with
 * both, then watches the view's host Activity through an ActivityObserver, whose events arrive at
 * the no-op lifecycle hooks. onDestroy detaches that observer.
 */
package com.sylara.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;

import com.sylara.mvp.contract.MvpContract;
import com.sylara.mvp.lifecycle.ActivityObserver;
import com.sylara.mvp.lifecycle.LifecycleCallbacks;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<P extends MvpContract.PresenterBinder, V extends MvpContract.MvpView>
        implements MvpContract.Presenter, LifecycleCallbacks {

    private final P binder;
    private final V view;
    private WeakReference<ActivityObserver> observer;

    /**
     * The order matters. The view must be stored before attachObserver, which finds the Activity
     * through view.getContext(). onInitialize runs last, at a point where subclass field
     * initializers have not yet run.
     */
    public BasePresenter(P binder, V view) {
        this.binder = binder;
        this.view = view;

        if (this.binder != null) {
            this.binder.bindPresenter(this);
        }
        if (this.view != null) {
            this.view.setPresenter(this);
        }

        attachObserver();

        onInitialize();
    }

    protected P getBinder() {
        return this.binder;
    }

    protected V getView() {
        return this.view;
    }

    /**
     * Unwraps ContextWrapper layers through getBaseContext until it reaches an Activity. For
     * example, a ContextThemeWrapper around an Activity yields that Activity, while an application
     * context ends with null.
     */
    public Activity getActivity() {
        Context context = getContext();
        while (context != null && context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public Context getContext() {
        if (this.view == null) {
            return null;
        }
        return this.view.getContext();
    }

    public Resources getResources() {
        if (this.view == null) {
            return null;
        }
        return this.view.getResources();
    }

    @Override
    public void onDestroy() {
        // The observer also detaches itself after forwarding onDestroy; calling detach again only
        // clears its fields.
        if (this.observer != null) {
            ActivityObserver activityObserver = this.observer.get();
            if (activityObserver != null) {
                activityObserver.detach();
            }
            this.observer = null;
        }
    }

    protected void attachObserver() {

        final Activity activity = getActivity();
        if (activity != null) {
            // Held weakly, so onDestroy checks get() for null before detaching.
            this.observer = new WeakReference<ActivityObserver>(ActivityObserver.create(activity, this));
        }
    }

    protected void onInitialize() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }
}
