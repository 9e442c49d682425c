/*
 * Runs submitted tasks on one shared pool of four worker threads; further tasks queue until a
 * thread frees up.
 */
package com.sellalor.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理：网络请求都放到这个线程池中执行
 */
public class xianchengchiguanli {
	private static final ExecutorService pool = Executors.newFixedThreadPool(4);

	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
