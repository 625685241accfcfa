/*
 * Runs background work on two fixed thread pools held by one lazily created instance. postHeavy
 * and postLight reach that instance through getInstance and queue the runnable on the four-thread
 * or the two-thread pool.
 */
package com.miui.securitycleaner.concurrent;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
	private static TaskExecutor instance = null;
	/**
	 * Each worker lowers its own priority when it starts, because Process.setThreadPriority
	 * affects only the calling thread; thread names count up from 1 in each pool.
	 */
	private ExecutorService heavyExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		private final AtomicInteger threadCounter = new AtomicInteger(1);
		
		@Override
		public Thread newThread(final Runnable runnable) {
			return new Thread(new Runnable() {
				@Override
				public void run() {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					runnable.run();
				}
			}, "CMHeavyTask #" + threadCounter.getAndIncrement());
		}
	});
	private ExecutorService lightExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
		private final AtomicInteger threadCounter = new AtomicInteger(1);
		
		@Override
		public Thread newThread(final Runnable runnable) {
			return new Thread(new Runnable() {
				@Override
				public void run() {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					runnable.run();
				}
			}, "CMLIGHTTask #" + threadCounter.getAndIncrement());
		}
	});
	
	private TaskExecutor() {
	}
	
	/**
	 * Synchronized so that two first callers cannot build two instances, each with its own pools.
	 */
	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}
	
	public static void postLight(Runnable runnable) {
		getInstance().executeLight(runnable);
	}
	
	public static void postHeavy(Runnable runnable) {
		getInstance().executeHeavy(runnable);
	}
	
	/**
	 * Tasks beyond the pool size wait in the pool's unbounded queue instead of being rejected.
	 */
	public void executeHeavy(final Runnable runnable) {
		heavyExecutor.execute(runnable);
	}
	
	public void executeLight(final Runnable runnable) {
		lightExecutor.execute(runnable);
	}
}
