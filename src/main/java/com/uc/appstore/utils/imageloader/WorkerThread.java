/*
 * Takes tasks from ImageWorker.pendingTasks in an endless loop on one thread. Each task is
 * recorded as currentTask, announced to uiHandler with what 1, and then run synchronously, so
 * tasks execute one at a time.
 */
package com.uc.appstore.utils.imageloader;

import android.os.Message;

/**
 * 工作线程
 * 依次取出待处理的ImageTask并执行
 */
final class WorkerThread extends Thread {

    final ImageWorker loader;
    WorkerThread(final ImageWorker loader) {
        this.loader = loader;
    }
    @Override
    public final void run() {
        while (true) {
            try {
                ImageTask task = loader.currentTask = loader.pendingTasks.take();
                if (task == null) {
                    break;
                }
                Message msg = Message.obtain();
                msg.obj = task;
                msg.what = 1;
                loader.uiHandler.sendMessage(msg);
                task.run();
            } catch (InterruptedException e2) {
                // An interrupt is only logged, and the loop keeps taking tasks.
                e2.printStackTrace();
            }
        }      

    }

}
