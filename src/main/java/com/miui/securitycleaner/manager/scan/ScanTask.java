/*
 * Runs one scan request across every engine that supports part of it and merges their callbacks
 * into one ScanCallback. The constructor splits the request by each engine's scan-type mask and
 * builds one engine per part that has listeners; startScan then submits each engine to a
 * two-thread pool shared by all tasks. Engines report through one EngineListener, which filters
 * paths against the ignore filter and forwards events tagged with this task. Each engine's finish
 * or cancel is counted, and only when all have reported does the task send its single finished or
 * canceled callback. setListener must come before startScan for onScanStarted2 to be delivered.
 */
package com.miui.securitycleaner.manager.scan;

import android.content.Context;
import android.util.Log;

import com.miui.securitycleaner.manager.filter.ItemFilter;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.manager.engine.AbsEngine;
import com.miui.securitycleaner.manager.engine.EngineDesc;
import com.miui.securitycleaner.util.CollectionUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanTask implements Runnable {
	/**
	 * Static, so at most two engines run at once across all ScanTask instances and further engines
	 * wait in the pool's queue; threads are named ScanTask #1, #2 and so on.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(2,
			new ThreadFactory() {
				private final AtomicInteger threadNumber = new AtomicInteger(1);

				@Override
				public Thread newThread(Runnable r) {
					return new Thread(r, "ScanTask #"
							+ threadNumber.getAndIncrement());
				}
			});

	/**
	 * Maps each engine to the part of the request it handles; filled once in initScan and
	 * afterwards only iterated, always under its own lock.
	 */
	private final HashMap<AbsEngine, ListenerMap> engineRequests = new HashMap<AbsEngine, ListenerMap>();
	private boolean canceled;
	private int taskId;
	/**
	 * Shared across instances, so task ids are unique within the process and start at 0.
	 */
	private static AtomicInteger idCounter = new AtomicInteger();
	private Context context;
	private ListenerMap request;
	private ScanCallback listener;
	private AbsEngine.EngineScanListener engineListener = new EngineListener();
	private AtomicInteger finishedCount = new AtomicInteger();
	/**
	 * Set once in initScan; onEngineDone compares the finished count against it.
	 */
	private int engineCount = 0;
	private ItemFilter ignoreFilter;

	public ScanTask(final Context context, final ListenerMap request) {
		this.context = context;
		this.request = request;
		taskId = idCounter.getAndIncrement();
		initScan();
	}

	private void prepareScan() {
	}

	private void initScan() {
		Log.i("ScanTask", "ScanTask " + hashCode() + " initScan");
		prepareScan();
		List<EngineDesc> engineDescList = EngineDesc.getOrderedList();
		Log.i("ScanTask", "engineDescList: " + engineDescList);
		synchronized (engineRequests) {
			for (EngineDesc engineDesc : engineDescList) {
				ListenerMap scanRequest = request.extractByMask(
						engineDesc.mSupportScanTypes, true);
				Log.i("ScanTask", "scanRequest: " + scanRequest);

				Log.i("ScanTask",
						"mSupportScanTypes: " + engineDesc.mSupportScanTypes);
				Log.i("ScanTask",
						"mScanRequest: " + request.getListeners());
				Log.i("ScanTask",
						"scanRequest2: " + scanRequest.getListeners());

				// An engine is built only when its part of the request has listeners, so engines
				// with nothing to do are never created or counted.
				if (scanRequest != null
						&& !CollectionUtils.isEmpty(scanRequest.getListeners())) {
					AbsEngine engine = AbsEngine.createEngine(engineDesc,
							context, engineListener);
					engineRequests.put(engine, scanRequest);
				}
			}
			engineCount = engineRequests.size();
		}

		Log.i("ScanTask", "initScan: " + engineRequests);
	}

	/**
	 * Runs once per engine report, whether the engine finished or was canceled. Only the report
	 * that brings the count to engineCount notifies, so one final callback is sent. With no
	 * engines startScan notifies at once.
	 */
	private void onEngineDone() {
		int currentFinished = finishedCount.incrementAndGet();
		if (currentFinished == engineCount) {
			notifyListener();
		}
	}

	private void notifyListener() {
		if (null == listener) {
			return;
		}

		// The flag is read when the last engine reports, so one cancel before then makes the whole
		// task report canceled even if some engines finished normally.
		if (canceled) {
			listener.onScanCanceled2(this);
		} else {
			listener.onScanFinished2(this);
		}
	}

	public int getTaskId() {
		return taskId;
	}

	public void setListener(ScanCallback listener) {
		this.listener = listener;
	}

	public void startScan() {
		Log.i("ScanTask", "ScanTask " + hashCode() + " startScan");
		if (listener != null) {
			listener.onScanStarted2(this);

		}
		Log.i("ScanTask", "ScanTask: " + engineRequests);
		// Fetched before any engine is submitted, because the target callbacks in EngineListener
		// call isExcluded on it.
		ignoreFilter = ItemFilter.getInstance(context);
		// With no engines no report will ever arrive, so the final callback is sent here directly,
		// right after onScanStarted2.
		if (engineCount == 0) {
			notifyListener();
		}
		synchronized (engineRequests) {
			// Submission follows HashMap iteration order, not the weight order the engines were
			// built in; each engine's startScan runs on a pool thread and this method returns
			// without waiting.
			for (Iterator<Map.Entry<AbsEngine, ListenerMap>> it = engineRequests
					.entrySet().iterator(); it.hasNext();) {
				Map.Entry<AbsEngine, com.miui.securitycleaner.manager.scan.ListenerMap> pairs = it
						.next();
				final AbsEngine engine = pairs.getKey();
				final ListenerMap listenerMap = pairs.getValue();
				executor.execute(new Runnable() {

					@Override
					public void run() {
						engine.startScan(listenerMap);
					}
				});
			}
		}
	}

	public void cancelScan2() {
		Log.i("ScanTask", "ScanTask " + hashCode() + " cancelScan");
		// Set before the engines are told to stop, so whichever report completes the count sees
		// it; the final callback still comes only from onEngineDone once every engine has
		// reported.
		canceled = true;
		synchronized (engineRequests) {
			for (Iterator<Map.Entry<AbsEngine, ListenerMap>> it = engineRequests
					.entrySet().iterator(); it.hasNext();) {
				Map.Entry<AbsEngine, com.miui.securitycleaner.manager.scan.ListenerMap> pairs = it
						.next();
				pairs.getKey().cancelScan();
			}
		}
	}

	private class EngineListener implements AbsEngine.EngineScanListener {

		@Override
		public void onScan(AbsEngine engine, int type, String path) {
			if (listener != null) {
				listener.onScan2(ScanTask.this, type, path);
			}

		}

		@Override
		public void onScanCanceled(AbsEngine engine) {
			Log.i("ScanTask", "ScanTask " + ScanTask.this.hashCode()
					+ " onScanCanceled engine :" + engine.getClass().getName());
			onEngineDone();

		}

		@Override
		public void onScanFinished(AbsEngine engine) {
			Log.i("ScanTask", "ScanTask " + ScanTask.this.hashCode()
					+ " onScanFinished engine :" + engine.getClass().getName());
			onEngineDone();

		}

		@Override
		public void onScanStarted(AbsEngine engine) {
			Log.i("ScanTask", "ScanTask " + hashCode()
					+ " onScanStarted engine :" + engine.getClass().getName());
		}

		@Override
		public void onTargetScan(AbsEngine engine, int type, String path,
				BaseModel model) {
			// Excluded paths and null models are dropped; otherwise the model's checked state is
			// set from its own delete advice before forwarding, so advised items start selected.
			if (!ignoreFilter.isExcluded(path) && model != null) {
				model.setChecked(model.isAdviseDel());
				if (listener != null) {
					listener.onTargetScan2(ScanTask.this, type, path, model);
				}
			}
		}

		@Override
		public void onTargetScanFileSize(AbsEngine engine, int type,
				String path, long count, int total, boolean pkg) {
			// Only the path is filtered here; the count, total and pkg values pass through
			// unchanged.
			if (!ignoreFilter.isExcluded(path)) {
				if (listener != null) {
					listener.onTargetScanFileSize2(ScanTask.this, type, path,
							count, total, pkg);
				}
			}
		}

		@Override
		public void onTypeScanFinished(AbsEngine engine, int type) {
			if (listener != null) {
				listener.onTypeScanFinished2(ScanTask.this, type);
			}
		}

		@Override
		public void onTypeScanStarted(AbsEngine engine, int type) {
			if (listener != null) {
				listener.onTypeScanStarted2(ScanTask.this, type);
			}
		}

	}

	public interface ScanCallback {
		void onScanStarted2(ScanTask task);

		void onScan2(ScanTask task, int type, String path);

		void onTargetScan2(ScanTask task, int type, String path, BaseModel model);

		void onTargetScanFileSize2(ScanTask task, int type, String path,
				long size, int total, boolean pkg);

		void onTypeScanStarted2(ScanTask task, int type);

		void onTypeScanFinished2(ScanTask task, int type);

		void onScanFinished2(ScanTask task);

		void onScanCanceled2(ScanTask task);
	}

	/**
	 * Lets the task be handed to an Executor or Thread; it only calls startScan.
	 */
	@Override
	public void run() {
		startScan();
	}

}
