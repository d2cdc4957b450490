/*
 * In-process publish/subscribe keyed by the exact event class. Subscribers register for a class,
 * and post calls each of them synchronously on the posting thread. Each class gets its own
 * ListenerSet, created on the first subscribe.
 */
package com.sylara.velibici.core.event;

import android.support.v4.util.SimpleArrayMap;

import com.sylara.velibici.core.util.ListenerSet;
import com.sylara.velibici.core.util.Logger;
import com.sylara.velibici.core.util.ServiceLocator;

public class EventBus {

    /**
     * Lookups use only the event's runtime class, so a subscriber to a superclass or interface
     * never receives events of a subclass.
     */
    private final SimpleArrayMap<Class, ListenerSet<Subscriber>> subscribers = new SimpleArrayMap<>();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return ServiceLocator.get(EventBus.class);
    }

    @SuppressWarnings("unchecked")
    public void post(Object event) {
        Logger.debug("==> post: " + event);
        // A null event throws NullPointerException here.
        final Class eventClass = event.getClass();
        final ListenerSet<Subscriber> subscribers = this.subscribers.get(eventClass);
        if (subscribers != null && subscribers.hasListeners()) {
            for (Subscriber subscriber : subscribers.getAll()) {
                subscriber.onEvent(event);
            }
        }
    }

    public <T> void subscribe(Class<T> eventClass, Subscriber<T> subscriber) {
        final ListenerSet subscribers = getSubscribers(eventClass);
        subscribers.add(subscriber);
    }

    /**
     * Same as subscribe, but registers through ListenerSet.addWeak instead of add.
     */
    public <T> void subscribeWeak(Class<T> eventClass, Subscriber<T> subscriber) {
        final ListenerSet subscribers = getSubscribers(eventClass);
        subscribers.addWeak(subscriber);
    }

    private <T> ListenerSet getSubscribers(Class<T> eventClass) {
        ListenerSet<Subscriber> subscribers = this.subscribers.get(eventClass);
        if (subscribers == null) {
            subscribers = new ListenerSet<>();
            this.subscribers.put(eventClass, subscribers);
        }
        return subscribers;
    }

    public interface Subscriber<T> {

        void onEvent(T event);
    }
}
