/*
 * A static scheduler whose maps and counter are touched only under the class lock. addTask gives
 * each task a rising id and records its key. For a priority up to 2 it also records that id as the
 * key's latest break, then runs the task on the key's single daemon thread, which is created on
 * first use and kept. For example, with play id 5 then stop id 6 on one key, task 5's
 * getBreakPoint(5) is true because 6 > 5, while task 6 gets false.
 */
package com.lorreno.opensdk.media;

import com.lorreno.common.log.LCLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The task queues of the play windows: tasks of one key run one after another on their own
 * thread. A play (priority 1) or stop (priority 2) queued later is a break point for the tasks
 * queued before it on the same key: they check getBreakPoint after each blocking step and end
 * there.
 */
public final class RunnableRest {
    private static final String TAG = "RunnableRest";
    private static final Map<String, ExecutorService> QUEUES = new HashMap<>();
    private static final Map<Long, String> TASK_KEYS = new HashMap<>();
    private static final Map<String, Long> LAST_BREAK = new HashMap<>();
    private static long sequence;

    private RunnableRest() {
    }

    public static synchronized void addTask(com.lorreno.opensdk.media.rest.RunnableRest task, String key, int priority, int delay) {
        final long id = ++sequence;
        TASK_KEYS.put(id, key);
        // Any value up to 2 counts as a break, so 0 and negative priorities do too.
        if (priority <= 2) {
            LAST_BREAK.put(key, id);
        }
        ExecutorService queue = QUEUES.get(key);
        if (queue == null) {
            queue = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "LCOpenSDK_" + key);
                thread.setDaemon(true);
                return thread;
            });
            QUEUES.put(key, queue);
        }
        queue.execute(() -> {
            try {
                // Milliseconds spent on the key's own thread, so the delay also holds back every
                // task queued behind it.
                if (delay > 0) {
                    Thread.sleep(delay);
                }
                task.run(id);
            } catch (Exception e) {
                LCLogger.e(TAG, "task of " + key + " failed: " + e);
            } finally {
                // Once the task ends its key is forgotten, so a later getBreakPoint for that id
                // finds no key and returns false.
                synchronized (RunnableRest.class) {
                    TASK_KEYS.remove(id);
                }
            }
        });
    }

    public static synchronized boolean getBreakPoint(long id) {
        Long last = LAST_BREAK.get(TASK_KEYS.get(id));
        return last != null && last > id;
    }
}
