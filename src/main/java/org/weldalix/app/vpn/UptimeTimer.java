/*
 * Counts whole seconds since start using SystemClock.uptimeMillis and hands the count to one
 * TickListener once a second from an executor thread. start restarts the count and the ticking;
 * stop cancels the ticking task.
 */
package org.weldalix.app.vpn;

import android.os.SystemClock;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class UptimeTimer {

    private final String tag = UptimeTimer.class.getSimpleName();
    ScheduledExecutorService executor = Executors.newScheduledThreadPool(5);
    ScheduledFuture<?> tickTask;
    private int initialValue;
    private boolean running;
    private long startUptime = 0L;
    private UptimeTimer.TickListener listener = null;

    public UptimeTimer(int initialValue) {
        this.initialValue = initialValue;
    }

    public void start() {
        // Calling start while running cancels the old task first, so only one ticking task runs
        // and the count begins again at zero.
        stop();
        startUptime = SystemClock.uptimeMillis();
        running = true;
        // With zero initial delay the listener gets 0 at once, then 1, 2 and so on, on an executor
        // thread rather than the main thread.
        tickTask = executor.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onTick(getElapsedSeconds());
                }
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    public void stop() {
        if (running) {
            try {
                // cancel(false) lets a tick already in progress run to its end.
                tickTask.cancel(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.running = false;
        }
    }

    public long getElapsedSeconds() {
        // Integer division drops the fraction, so 2,999 ms reads as 2; uptimeMillis does not
        // advance during deep sleep.
        return (SystemClock.uptimeMillis() - startUptime) / 1000;
    }


    public void setListener(UptimeTimer.TickListener tickListener) {
        listener = null;
        this.listener = tickListener;
    }

    public interface TickListener {
        void onTick(Long seconds);
    }
}
