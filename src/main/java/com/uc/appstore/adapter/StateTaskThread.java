/*
 * Worker thread that blocks on the owner's taskQueue and runs each AppStateTask in turn, without
 * end; an interrupt is printed and the loop resumes.
 */
package com.uc.appstore.adapter;

final class StateTaskThread extends Thread {
	AppStateTask currentTask;

	final UpdateAdapter owner;

	StateTaskThread(UpdateAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		do {
			try {
				while (true) {
					currentTask = owner.taskQueue.take();
					if (currentTask != null)
						currentTask.run();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (true);
	}

}
