/*
 * Counts seconds on a single background thread; before each one-second sleep it adds one to
 * useTime and reports the new total to the listener. start() and reStart() create the thread on
 * first use and later resume a paused count, and reStart() also zeroes the count first. stop()
 * only sets a flag, so the thread parks on lock until reRun() or kill() notifies it, and kill()
 * ends the loop for good.
 */
package com.zennovik.laijian.util;

/**
 * 计时器
 */

public class TimeCountUtil {

    public interface TimeCountListener {
        void onTimeUpdate(int second);
    }

    /**
     * Seconds counted so far; the first update reports this value plus one, e.g. new
     * TimeCountUtil(5) reports 6 first.
     */
    private int useTime;
    private TimeCountListener listener;
    private CountThread thread;
    private volatile boolean canRun = true;
    private volatile boolean stop;
    private final Object lock = new Object();

    public TimeCountUtil() {
    }

    public TimeCountUtil(int second) {
        this.useTime = second;
    }

    public void setListener(TimeCountListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (thread == null) {
            thread = new CountThread();
            thread.start();
        } else {
            reRun();
        }
    }

    public void reStart() {
        if (thread == null) {
            thread = new CountThread();
            thread.start();
        } else {
            useTime = 0;
            reRun();
        }
    }

    public void stop() {
        if (thread != null) {
            stop = true;
        }
    }

    /**
     * Also returns true before start() is ever called, because stop starts out false.
     */
    public boolean isRunning() {
        return !stop;
    }

    public void kill() {
        canRun = false;
        synchronized (lock) {
            lock.notify();
        }
    }

    private void reRun() {
        stop = false;
        synchronized (lock) {
            lock.notify();
        }
    }

    private void stopThread() throws InterruptedException {
        synchronized (this.lock) {
            // Waits only while still paused and not killed; the check runs under the lock, so a
            // notify from reRun() or kill() made before this point is not missed.
            if (stop && canRun) {
                lock.wait();
            }
        }
    }

    private class CountThread extends Thread {
        @Override
        public void run() {
            while ((canRun)) {
                try {
                    if (stop) {
                        stopThread();
                    } else {
                        useTime++;
                        if (listener != null) {
                            listener.onTimeUpdate(useTime);
                        }
                        sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
