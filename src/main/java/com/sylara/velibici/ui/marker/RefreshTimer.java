/*
 * Calls a listener's onTick once a second on the main handler while running, holding the listener
 * only weakly. start ticks at once and schedules the next run; stop clears the flag and cancels
 * the pending post.
 */
package com.sylara.velibici.ui.marker;

import com.sylara.velibici.core.util.MainHandler;

import java.lang.ref.WeakReference;

public class RefreshTimer implements Runnable {

    private boolean running;
    private WeakReference<TickListener> target;

    public interface TickListener {
        void onTick();
    }

    public RefreshTimer(TickListener listener) {
        this.target = new WeakReference<TickListener>(listener);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        TickListener listener = target.get();
        // Once the listener has been collected, no further run is posted and ticking ends.
        if (listener != null) {
            listener.onTick();
            MainHandler.getInstance().postDelayed(this, 1000L);
        }
    }

    public void start() {
        running = true;
        run();
    }

    public void stop() {
        running = false;
        MainHandler.getInstance().cancel(this);
    }

}
