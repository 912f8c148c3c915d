/*
 * Worker thread that repeatedly takes DownloadTask objects from the manager's blocking taskQueue
 * and runs them one at a time. Before each take it rereads the configured download count and
 * pauses or resumes workers in owner.threads to match, and it skips tasks whose app ID is listed
 * in pendingMap. It stops when paused or when the manager is cancelled, sending uiHandler message
 * 4 after each task and on that exit.
 */
package com.uc.appstore.utils.download;

import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.StringUtils;

import java.util.Map;

final class DownloadWorker extends Thread {
    final DownloadManager owner;
    DownloadTask currentTask;
    /**
     * Set by other workers to shrink the pool; checked only at the top of the loop, so a worker
     * first finishes its current task or take.
     */
    public boolean paused;

    DownloadWorker(DownloadManager downloader) {
        this.currentTask = null;
        this.owner = downloader;
    }

    /**
     * Forwards to the running task, which ignores IDs other than its own.
     */
    final void pauseTask(String appId) {
        if (this.currentTask != null) {
            currentTask.markPaused(appId);
        }
    }

    @Override
	public final void run() {
        while (!this.paused && !owner.isCancelled()) {
            // Network type -100 ends the thread at once, without the final message 4.
            if (AppUtils.getNetworkType(this.owner.context) == -100) {
                return;
            }
            // Config value 1 pauses every worker after index 0, 2 pauses the third when three
            // exist, 3 clears all pause flags; other values change nothing.
            this.owner.maxThreads = owner.config.getDownloadCount();
            switch (this.owner.maxThreads) {
                case 1:
                    if (this.owner.threads.size() > 1) {
                        for (int i = 1; i < this.owner.threads.size(); i++) {
                            this.owner.threads.get(i).paused = true;
                        }
                    }
                    break;
                case 2:
                    if (this.owner.threads.size() == 3) {
                        this.owner.threads.get(2).paused = true;
                    }
                    break;
                case 3:
                    for ( DownloadWorker worker : this.owner.threads) {
                        worker.paused = false;
                    }
                    break;

            }

            try {
                // take blocks until a task is queued.
                currentTask = this.owner.taskQueue.take();
                if (currentTask.taskInfo != null) {
                    String appId = "";
                    // A task whose app ID is a key in pendingMap is dropped and that key removed,
                    // so only one queued copy is skipped.
                    for (Map.Entry<String, Object> entry : this.owner.pendingMap.entrySet()) {
                        if (entry.getKey().equals(currentTask.taskInfo.appId)) {
                            appId = entry.getKey();
                            break;
                        }
                    }
                    if (!StringUtils.isEmpty(appId)) {
                        this.owner.pendingMap.remove(appId);
                        continue;
                    }
                    DownloadManager.log("task run");
                    // Runs the task on this thread; message 4 follows whatever the outcome.
                    currentTask.run();
                    this.owner.uiHandler.sendEmptyMessage(4);
                } else {
                    // A task with null info ends the thread without message 4.
                    return;
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.owner.uiHandler.sendEmptyMessage(4);
    }
}
