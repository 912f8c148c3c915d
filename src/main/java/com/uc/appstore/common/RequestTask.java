/*
 * Sends one queued statistics event to the server per AsyncTask run. doInBackground blocks on
 * TaskManager's queue until an event is available, maps its action code to the matching AppApi
 * logging call and returns that call's result. onPostExecute then clears the manager's current
 * task and asks it to start the next one, so events are sent one after another.
 */
package com.uc.appstore.common;

import android.os.AsyncTask;
import android.util.Log;

import com.uc.appstore.api.AppApi;
import com.uc.appstore.model2.StatusMode;

final class RequestTask extends AsyncTask {

	final TaskManager owner;
	/**
	 * Keeps the event taken from the queue so that onPostExecute can still read its action after
	 * the background step.
	 */
	private StatEvent currentRequest;

	RequestTask(TaskManager taskmanager) {
		super();
		owner = taskmanager;

	}

	@Override
	protected final Object doInBackground(Object[] params) {
		try {
			// take() blocks the background thread until an event is queued; if it is interrupted,
			// currentRequest stays null and no call is made.
			currentRequest = owner.taskQueue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		StatusMode resultObject = null;
		try {
			if (currentRequest != null) {
				AppApi api = new AppApi();
				String id = currentRequest.id;
				String name = currentRequest.name;
				String pkg = currentRequest.pkg;
				String value = currentRequest.value;
				// The event fields are renamed here: key is sent as bannerId, group as keyword,
				// extra as count, and tail as logType.
				String bannerId = currentRequest.key;
				String keyword = currentRequest.group;
				String count = currentRequest.extra;
				String logType = currentRequest.tail;

				// An action code outside 1 to 52 matches no case and leaves the result null.
				switch (currentRequest.action) {
				case 1:
					resultObject = api.logAppLaunch();
					break;

				case 2:
					resultObject = api.logHomeVisit();
					break;

				case 3:
					resultObject = api.logAppClick(bannerId, logType);
					break;

				case 4:
					resultObject = api.logResourceClick(id, value);
					break;

				case 5:
					resultObject = api.logResourceInstall(id, value);
					break;

				case 6:
					resultObject = api.logSearchVisit();
					break;

				case 7:
					resultObject = api.logCategoryVisit();
					break;

				case 8:
					resultObject = api.logBannerClick(id, value);
					break;

				case 9:
					resultObject = api.logBannerInstall(id, value);
					break;

				case 10:
					resultObject = api.logRankVisit();
					break;

				case 11:
					resultObject = api.logFeatureClick(id, value);
					break;

				case 12:
					resultObject = api.logFeatureInstall(id, value);
					break;
				case 13:
					resultObject = api.logTopicVisit();
					break;
				case 14:
					resultObject = api.logUpdateVisit();
					break;
				case 15:
					resultObject = api.logSoftClick(id);
					break;
				case 16:
					resultObject = api.logSoftInstall(id);
					break;
				case 17:
					resultObject = api.logManageVisit();
					break;
				case 18:
					resultObject = api.logGameClick(id);
					break;
				case 19:
					resultObject = api.logGameInstall(id);
					break;
				case 20:
					resultObject = api.logDownloadVisit();
					break;
				case 21:
					// Actions 21 to 27 that take arguments identify the app by the event's name
					// field, some of them together with its id.
					resultObject = api.logUpdateClick(name);
					break;
				case 22:
					resultObject = api.logSoftUpdate(name, id);
					break;
				case 23:
					resultObject = api.logSoftUninstall(name, id);
					break;
				case 24:
					resultObject = api.logSettingsVisit();
					break;
				case 25:
					resultObject = api.logGameUpdateClick(name);
					break;
				case 26:
					resultObject = api.logGameUpdate(name, id);
					break;
				case 27:
					resultObject = api.logGameUninstall(name, id);
					break;
				case 28:
					resultObject = api.logDetailVisit();
					break;
				case 29:
					// Actions 29 to 31 are the only ones that pass the event's pkg field.
					resultObject = api.logPushEvent(pkg);
					break;
				case 30:
					resultObject = api.logAppAction(pkg, id, value);
					break;
				case 31:
					resultObject = api.logDownloadClick(pkg, id, value);
					break;

				case 32:
					resultObject = api.logSearchTab();
					break;

				case 33:
					resultObject = api.logTabPage();
					break;

				case 34:
					resultObject = api.logSearchEvent(id);
					break;

				case 35:
					resultObject = api.logSoftSearch(id);
					break;

				case 36:
					resultObject = api.logCateTab();
					break;

				case 37:
					resultObject = api.logGameSearch(id);
					break;

				case 38:
					resultObject = api.logGameDelete(id);
					break;

				case 39:
					// Actions 39 to 41 send the event's group field as keyword; 39 and 40 also
					// send extra as count.
					resultObject = api.logThumbsUp(keyword, count);
					break;

				case 40:
					resultObject = api.logAlertEvent(keyword, count);
					break;

				case 41:
					resultObject = api.logThumbClick(keyword, id, value);
					break;

				case 42:
					resultObject = api.logRecommendVisit();
					break;

				case 43:
					resultObject = api.logHotVisit();
					break;

				case 44:
					resultObject = api.logShareEvent(id, value);
					break;

				case 45:
					resultObject = api.logShareInstall(id, value);
					break;

				case 46:
					resultObject = api.logRankPage();
					break;

				case 47:
					resultObject = api.logCommentEvent(id, value);
					break;

				case 48:
					resultObject = api.logCommentInstall(id, value);
					break;

				case 49:
					resultObject = api.logFeedbackVisit();
					break;

				case 50:
					resultObject = api.logReportInstall(id, value);
					break;
				case 51:
					// Unlike the other cases, action 51 calls a static AppApi method and passes
					// the manager's public context field.
					resultObject = AppApi.reportAppState(owner.context);
					break;
				case 52:
					resultObject = api.logReportEvent(id, value);
					break;
				}

			}
		} catch (Exception e) {
			// Any failure is logged with its message and the full stack trace, one frame per line,
			// and the task still completes, returning a null result.
			String data = e.getMessage() + "\n";
			for (int i = 0; i < e.getStackTrace().length; i++) {
				data += e.getStackTrace()[i].toString() + "\n";
			}
			Log.e("UC_LOG", data);
		}
		return resultObject;
	}

	/**
	 * post请求完成后回调方法
	 */
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		String str = currentRequest.action + "====" + result;

		// Clearing currentTask is what lets startNextTask launch the next RequestTask, because
		// while it is non-null no new task starts.
		owner.currentTask.cancel(true);
		owner.currentTask = null;
		//执行队列中的后续请求
		owner.startNextTask();

	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		super.onProgressUpdate(values);
	}
}
