/*
 * Defines the common base for scan engines: an engine keeps the application context, scans for a
 * ListenerMap request, can cancel that scan and can update itself, reporting through the two
 * listener interfaces declared below. The static createEngine methods build an engine by
 * reflection from the class held in an EngineDesc, so each engine class needs a public constructor
 * with the matching parameters.
 */
package com.miui.securitycleaner.manager.engine;

import android.content.Context;

import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.manager.scan.ListenerMap;

/**
 * 引擎基类。
 * 
 */
public abstract class AbsEngine {
	public static final int UPDATE_TYPE_SUCCESS = 0;
	public static final int UPDATE_TYPE_UPDATE_FAILED = 2;
	public static final int UPDATE_TYPE_NO_UPDATE = 3;
	public static final int ERROR_CODE_NETWORK_ERROR = -500;
	public static final int ERROR_CODE_UNKNOW = -1;
	protected Context mContext;

	public AbsEngine(Context context) {
		// Only the application context is kept, so an engine does not hold the Activity or Service
		// that built it; a null context fails here with NullPointerException.
		this.mContext = context.getApplicationContext();
	}

	public abstract void startScan(final ListenerMap request);

	public abstract void cancelScan();

	public abstract void update(EngineUpdateListener l);

	protected Context getContext() {
		return mContext;
	}

	/**
	 * Returns null when the descriptor has no engine class; otherwise the class needs a public
	 * (Context) constructor, and any reflective failure, including an exception thrown by that
	 * constructor, is rethrown as a RuntimeException naming the descriptor.
	 */
	public static AbsEngine createEngine(EngineDesc engineDesc, Context context) {
		AbsEngine engine = null;
		if (engineDesc.mEngineClass != null) {
			try {
				engine = (AbsEngine) engineDesc.mEngineClass.getConstructor(
						Context.class).newInstance(context);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("引擎创建异常 " + engineDesc + " ### "
						+ e.fillInStackTrace());
			}
		}
		return engine;
	}

	/**
	 * Same as the form above but looks up a public (Context, EngineScanListener) constructor, so
	 * the listener is handed to the engine when it is built; ScanTask uses this form.
	 */
	public static AbsEngine createEngine(EngineDesc engineDesc,
			Context context, EngineScanListener listener) {
		AbsEngine engine = null;
		if (engineDesc.mEngineClass != null) {
			try {
				engine = (AbsEngine) engineDesc.mEngineClass.getConstructor(
						Context.class, EngineScanListener.class).newInstance(
						context, listener);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("引擎创建异常 " + engineDesc + " ### "
						+ e.fillInStackTrace());
			}
		}
		return engine;
	}

	/**
	 * 引擎更新反馈接口。
	 * 
	 */
	public interface EngineUpdateListener {

		/**
		 * 更新完成时发出回调。
		 * 
		 * @param engine
		 *            回调的引擎
		 * @param updateType
		 *            完成的更新类型
		 * @param errorCode
		 *            完成更新遇到的错误码，
		 * @see AbsEngine#ERROR_CODE_UNKNOW
		 * @see AbsEngine#ERROR_CODE_NETWORK_ERROR
		 * @see AbsEngine#UPDATE_TYPE_NO_UPDATE
		 * @see AbsEngine#UPDATE_TYPE_SUCCESS
		 * @see AbsEngine#UPDATE_TYPE_UPDATE_FAILED
		 */
		void onUpdateFinished(AbsEngine engine, int updateType, int errorCode);
	}

	/**
	 * 扫描过程反馈接口。
	 * 
	 */
	public interface EngineScanListener {
		void onTargetScan(AbsEngine engine, int scanType, String path,
				BaseModel model);

		void onTargetScanFileSize(AbsEngine engine, int scanType, String path,
				long count, int total, boolean pkg);

		void onTypeScanStarted(AbsEngine engine, int scanType);

		void onTypeScanFinished(AbsEngine engine, int scanType);

		void onScanStarted(AbsEngine engine);

		/**
		 * 结束主动扫描时发出回调。
		 * 
		 * @param engine
		 *            回调的引擎
		 */
		void onScanFinished(AbsEngine engine);

		/**
		 * 取消主动扫描发出回调。
		 * 
		 * @param engine
		 *            回调的引擎
		 */
		void onScanCanceled(AbsEngine engine);

		void onScan(AbsEngine engine, int scanType, String f);
	}
}
