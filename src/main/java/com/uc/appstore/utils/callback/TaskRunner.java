/*
 * Holds the settings and busy state for one background task, and starts a fresh BackgroundTask for
 * each run because an AsyncTask can execute only once. Set context and callback before starting,
 * since the worker reads them on its own thread.
 */
package com.uc.appstore.utils.callback;

import android.content.Context;

public final class TaskRunner {
    public boolean checkNetwork;
    int taskType;
    Context context;
    TaskCallback callback;

    /**
     * 当前是否有任务正在进行中
     */
    boolean running ;

    /**
     * 任务线程
     */
    BackgroundTask worker;

    /** 执行后台任务过程中的消息提示 */
    private final int progressCode = 1;

    /** 执行后台任务成功后的通知代码 */
    private final int resultCode = 2;

    /** 默认验证网络连接 */
    public TaskRunner() {
    	running = false;
    	checkNetwork = true;
    }
    /**
     * 设置任务类型
     */
    public final void setTaskType(int type) {
        taskType = type;
    }
    /**
     * 设置UI引用
     */
    public final void setContext(Context context) {
        this.context = context;
    }
    /**
     * 设置任务回调
     */
    public final void setCallback(TaskCallback callback) {
        this.callback = callback;
    }
    /**
     * 任务启动
     */
    public final boolean start() {
    	boolean isStart = false;
    	try {
    		// The worker receives params [0] as its execute arguments.
    		isStart = startWith(new Object[]{0});
		} catch (Exception e) {
			isStart = false;
		}
    	return isStart;
    }

    /**
     * 任务启动系列
     */
    public final boolean startWith(Object... paras) {
        //如果存在当前任务线程
    	try {
    		// Starting again while busy returns true without launching anything.
    		if (isRunning()) {
    			return true;
    		}
    		running = true;
            worker = new BackgroundTask(this);
            worker.execute(paras);
    	} catch (final Exception ex) {
    		throw ex;
    	}
        return true;
    }
    /**
     * 指示后台任务的状态
     *
     * @return 正在运行或存在任务线程时为true
     */
    public final boolean isRunning() {
        // worker stays non-null until BackgroundTask.onPostExecute, so a task that has already
        // delivered its result still counts as running until then.
        return running || (worker != null);
    }
    /**
     * 取消当前任务
     */
    public final void cancel() {
        if (worker != null) {
            // cancel(true) also interrupts the worker thread.
            worker.cancel(true);
            worker = null;
        }
        running = false;
    }

}
