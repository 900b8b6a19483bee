/*
 * Holds one static instance that owns an executor and a handler thread. release stops the
 * executor's tasks, quits the thread and clears the instance.
 */
package com.peltemex.core.net;

import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;

/**
 * 任务管理
 */

public class TaskManager {

    private static TaskManager instance;

    private ExecutorService executor;
    private HandlerThread handlerThread;


    public static void release() {
        if (instance != null) {
            // Any exception is ignored; if one is thrown before the last step, instance stays set.
            try {
                instance.executor.shutdownNow();
                instance.handlerThread.quit();
                instance = null;
            } catch (Exception e) {

            }
        }
    }
}
