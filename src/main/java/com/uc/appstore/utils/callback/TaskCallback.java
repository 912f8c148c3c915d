package com.uc.appstore.utils.callback;

import android.content.pm.PackageManager;

import java.io.IOException;

import org.json.JSONException;

/**
 * 任务回调
 */
public interface TaskCallback {

    /**
     * 执行后台任务
     *
     * @param taskType 任务类型 默认0 为默认任务 其他表示指定任务类型 具体含义多是在调用者中有规范
     * @param params 可变参数 一般在调用的时候给予指定
     *
     * @return 任意对象 通常为List / Map 实现的对象
     *
     * @throws PackageManager.NameNotFoundException 底层实现 找不到包
     * @throws IOException 底层实现 出现IO错误
     * @throws JSONException 底层实现 JSON解析出错
     */
    Object execute(int taskType, Object... params) throws PackageManager.NameNotFoundException, IOException, JSONException;

    /**
     * 通知后台任务执行成功(UI)
     *
     * @param taskType 任务类型
     * @param obj obj[0] 为结果代码 2，obj[1] 为后台任务的结果
     */
    void onProgress(int taskType, Object... obj);

    /**
     * 通知后台任务中出现错误(UI)
     *
     * @param taskType 任务类型
     * @param msg 错误消息
     */
    void onError(int taskType, String msg);
}
