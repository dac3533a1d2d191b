/*
 * The first run comes one period after construction, and later runs follow at that period on the
 * Timer's own background thread, not the UI thread.
 */
package com.common.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 按固定间隔重复执行任务，stop() 停止
 */
public class TimerTaskImpl {

    private Timer timer;

    public TimerTaskImpl(final Runnable task, long period) {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, period, period);
    }

    /**
     * Calls after the first do nothing; a stopped instance cannot be restarted.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
