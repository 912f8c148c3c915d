/*
 * Singleton that queues statistics events and sends them through one RequestTask at a time.
 * enqueue adds an event and calls startNextTask, which launches a task only when the queue is
 * non-empty and no task is current. Each finished task clears currentTask and calls startNextTask
 * again.
 */
package com.uc.appstore.common;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class TaskManager {

	BlockingQueue<StatEvent> taskQueue;
	private static TaskManager instance = new TaskManager();
	RequestTask currentTask;
	public Context context;

	public static TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	private TaskManager() {
		taskQueue = new LinkedBlockingQueue<>();
	}

	public static void resetState() {
	}

	final void startNextTask() {

		if (taskQueue != null && taskQueue.size() > 0 && currentTask == null) {
			currentTask = new RequestTask(this);
			currentTask.execute();
		}

	}

	public final void enqueue(StatEvent event) {
		if (taskQueue != null) {
			taskQueue.add(event);
		} else {
			taskQueue = new LinkedBlockingQueue<>();
			taskQueue.add(event);
		}

		startNextTask();
	}

}
