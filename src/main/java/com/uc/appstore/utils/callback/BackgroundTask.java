/*
 * Runs a TaskRunner's TaskCallback.execute on an AsyncTask worker thread and passes the outcome to
 * the UI thread through publishProgress codes. Code 1 carries an error message for onError, and
 * code 2 carries the result for onProgress. The task reads taskType, context, callback and
 * checkNetwork from the shared runner. It writes back the runner's running and worker fields, so
 * the runner reports idle once the task has delivered its outcome.
 */
package com.uc.appstore.utils.callback;

import android.os.AsyncTask;

import com.uc.appstore.R;
import com.uc.appstore.utils.AppUtils;

final class BackgroundTask extends AsyncTask<Object, Object, Object> {

    final TaskRunner runner;
    BackgroundTask(final TaskRunner runner) {
        this.runner = runner;
    }
    @Override
    protected final Object doInBackground(final Object... params) {

    	try {
            //检查网络连接
            if (runner.checkNetwork) {
                // An offline result skips execute entirely. Any exception thrown by this check is
                // swallowed, and the task then runs anyway.
                if (AppUtils.getNetworkType(runner.context) == -100) {
                    
                    publishProgress(1, runner.context.getResources().getString(R.string.network_connection_msg));
                    return null;
                }
            }
        } catch (Exception ex) {
        }
        //正常处理后台数据
        try {
            Object result = runner.callback.execute(runner.taskType, params);
            // A cancelled task publishes nothing, so neither callback fires after
            // TaskRunner.cancel.
            if (isCancelled()) {
                return null;
            }
            publishProgress(2, result);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            if (isCancelled()) {
                return null;
            }
            // The message may be null, and onError then receives null.
            publishProgress(1, message);
        }
        return null;
    }
    
    @Override
    protected final void onPostExecute(Object result) {
    	super.onPostExecute(result);
        if (runner.worker != null) {
            runner.worker.cancel(true);
            try {
                runner.worker.finalize();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        runner.running = false;
        runner.worker = null;
    }
    /**
     * 前台调用接口(UI线程)
     */
    @Override
    protected final void onProgressUpdate(Object... values) {
        if (runner.callback != null) {        	
            switch (Integer.parseInt(values[0].toString())) {
                // 处理执行过程中发生的错误
                case 1: {
                	String msg = null;
                    if (values[1] == null) {
                        msg = null;
                    } else {
                        msg = values[1].toString();
                    }
                    if (runner.callback != null) {
                        runner.callback.onError(runner.taskType, msg);
                    }
                    break;
                }
                // 后台任务成功完成
                case 2: {
                    if (runner.callback != null) {
                        // The whole values array is passed, so obj[0] is 2 and obj[1] is the
                        // result.
                        runner.callback.onProgress(runner.taskType, values);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        runner.running = false;
    }
}
