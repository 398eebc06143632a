/*
 * Base for AsyncTasks that tell a UiChange when work starts and ends and toast any recorded error
 * afterwards. errorType is the shared state: the base doInBackground sets it when there is no
 * network, the subclasses check it before their request and set it on failure, and onPostExecute
 * reads it.
 */
package com.elbeto.jhstore.task;

import android.content.Context;
import android.os.AsyncTask;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;

/**
 * 后台任务基类：执行前后通知界面，出错时记下错误并提示用户
 */
public abstract class BaseTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	/** 没有网络连接 */
	private static final int CODE_NO_NETWORK = -200;

	/** 任务出错时的错误，出错后结果为 null */
	protected ErrorType errorType;

	private UiChange uiChange;

	public BaseTask(UiChange uiChange) {
		this.uiChange = uiChange;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		uiChange.preUiChange();
	}

	/**
	 * 基础步骤：检查网络，没有网络时记下错误，子类据此跳过请求
	 */
	@Override
	protected Result doInBackground(Params... params) {
		Context context = MyApplication.getContext();
		// Keeps the first error only; with no application context the network check is skipped.
		if (errorType == null && context != null && !AppUtil.isNetwork(context)) {
			errorType = new ErrorType(CODE_NO_NETWORK, "网络不可用，请检查网络设置");
		}
		return null;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		uiChange.lateUiChange(result);
		if (errorType != null) {
			Context context = MyApplication.getContext();
			if (context != null) {
				AppUtil.showShortMessage(context, errorType.getErrorBody());
			}
		}
	}

	/**
	 * 任务执行前后界面的变化
	 */
	public interface UiChange {

		/** 任务开始前，在主线程调用 */
		void preUiChange();

		/** 任务结束后，在主线程调用；出错时 result 为 null */
		void lateUiChange(Object result);
	}

}
