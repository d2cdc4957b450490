/*
 * Keeps a set of listeners. Contexts, fragments, views, presenters and their holders are held
 * weakly so a registered screen can still be garbage collected; any other listener is held
 * strongly. Each set has its own lock. getAll returns a new list with strong listeners first and
 * live weak ones after, dropping collected references as it goes, and hasListeners purges
 * collected references before it answers.
 */
package com.sylara.velibici.core.util;

import android.app.Fragment;
import android.content.Context;
import android.view.View;

import com.sylara.mvp.holder.PresenterHolder;
import com.sylara.mvp.presenter.BasePresenter;
import com.sylara.mvp.support.ViewBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ListenerSet<T> {

    // components names can be garbage collected
    private final Set<WeakReference<T>> weakListeners = new HashSet<>();

    // keep a strong reference to listeners that are not UI components
    private final Set<T> strongListeners = new HashSet<>();

    /**
     * A null listener is logged and ignored; otherwise its type decides which set keeps it, so the
     * same object always lands in the same set.
     */
    public void add(T listener) {
        if (!rejectNull(listener)) {
            if (isUiComponent(listener)) {
                addWeak(listener);
            } else {
                addStrong(listener);
            }
        }
    }

    /**
     * Public, so a caller can hold any listener weakly, but then the caller must keep its own
     * reference or the listener may be collected.
     */
    public void addWeak(T listener) {
        if (rejectNull(listener)) {
            return;
        }
        synchronized (weakListeners) {
            // WeakReference does not override equals, so the HashSet cannot detect duplicates
            // itself; this scan compares the referents so a listener is added only once.
            for (WeakReference<T> iListener : weakListeners) {
                if (listener.equals(iListener.get())) {
                    // Already in our list
                    return;
                }
            }
            weakListeners.add(new WeakReference<T>(listener));
        }
    }

    /**
     * The returned list is a new ArrayList, so changing it does not touch the set, and it does not
     * include listeners added later.
     */
    public List<T> getAll() {
        List<T> listeners = new ArrayList<>();
        addStrongTo(listeners);
        addWeakTo(listeners);
        return listeners;
    }

    public boolean hasListeners() {
        // Strong listeners are checked first, so no purge happens while any strong listener
        // exists.
        synchronized (strongListeners) {
            if (!strongListeners.isEmpty()) {
                return true;
            }
        }
        synchronized (weakListeners) {
            // purgeAndCheckEmpty locks weakListeners again inside; Java monitors are reentrant, so
            // the nested lock is allowed.
            if (!purgeAndCheckEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Protected so subclasses can ask whether any weak listener is still alive.
     */
    protected boolean purgeAndCheckEmpty() {
        purgeCollectedReferences();
        return weakListeners.isEmpty();
    }

    private void purgeCollectedReferences() {
        synchronized (weakListeners) {
            Iterator<WeakReference<T>> iterator = weakListeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<T> listenerWeakReference = iterator.next();
                if (listenerWeakReference.get() == null) {
                    // Object already collect by GC, remove the weak reference
                    iterator.remove();
                }
            }
        }
    }

    private void addStrongTo(List<T> l) {
        synchronized (strongListeners) {
            l.addAll(strongListeners);
        }
    }

    private void addWeakTo(List<T> l) {
        synchronized (weakListeners) {
            // The iterator's remove drops collected references during the loop without a
            // ConcurrentModificationException.
            Iterator<WeakReference<T>> iterator = weakListeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<T> listenerWeakReference = iterator.next();
                T listener = listenerWeakReference.get();
                if (listener != null) {
                    l.add(listener);
                } else {
                    // Object already collect by GC, remove the weak reference
                    iterator.remove();
                }
            }
        }
    }

    private void addStrong(T listener) {
        synchronized (strongListeners) {
            // HashSet keeps one entry per equal listener, so adding the same object twice keeps a
            // single strong entry.
            strongListeners.add(listener);
        }
    }

    private boolean isUiComponent(T listener) {
        // Context covers activities, services and the application, so all of these are held weakly
        // too.
        return   (listener instanceof Context) |
                 (listener instanceof Fragment) |
                 (listener instanceof View) |
                 (listener instanceof BasePresenter) |
                 (listener instanceof ViewBase) |
                 (listener instanceof PresenterHolder)
        ;
    }

    /**
     * Returns true when the listener was refused, which callers read as "skip".
     */
    private boolean rejectNull(T listener) {
        if (listener == null) {
            Logger.error("You tried to add a null listener");
            return true;
        }
        return false;
    }

}
