/*
 * Service base that owns a TaskRunner and acts as its callback: onCreate builds the runner through
 * initUpdater, which wires this service in as both callback and context. The task hooks do nothing
 * by default, and a subclass must let super.onCreate() run before it uses updater.
 */
package com.uc.appstore.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.uc.appstore.utils.callback.TaskCallback;
import com.uc.appstore.utils.callback.TaskRunner;

import java.io.IOException;

import org.json.JSONException;

public class BaseService extends Service implements TaskCallback
{

	/**
	 * 任务执行器
	 */
	protected TaskRunner updater;

	@Override
	public Object execute(int taskType, Object... args)
			throws IOException, JSONException
	{
		return null;
	}

	protected final void initUpdater()
	{
		updater = new TaskRunner();
		updater.setCallback(this);
		updater.setContext(this);
	}

	@Override
	public void onError(int taskType, String error)
	{
	}

	@Override
	public void onProgress(int taskType, Object... args)
	{
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		initUpdater();
	}

	public BaseService()
	{
	}
}
