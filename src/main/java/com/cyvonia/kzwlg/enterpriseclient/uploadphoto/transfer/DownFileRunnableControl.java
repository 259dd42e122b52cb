package com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载任务的排队与分派，任务在单线程执行器中依次运行（同SingleEsRunnableControl）
 * 
 */
public class DownFileRunnableControl {

	/**
	 * 任务队列
	 */
	private ConcurrentLinkedQueue<DownFileRunnable> taskQueue = new ConcurrentLinkedQueue<DownFileRunnable>();

	/**
	 * 正在执行的任务，以threadId为键
	 */
	private ConcurrentMap<String, DownFileRunnable> taskMap = new ConcurrentHashMap<String, DownFileRunnable>();

	private ExecutorService mES = Executors.newSingleThreadExecutor();

	/**
	 * 同步锁
	 */
	private Object lock = new Object();

	/**
	 * 添加任务，start时才执行
	 * 
	 * @param task
	 */
	public void addTask(DownFileRunnable task) {
		taskQueue.offer(task);
	}

	/**
	 * 取出一个任务执行；同一threadId的任务正在执行时，取出的任务不再执行
	 */
	public void start(String threadId) {
		DownFileRunnable myRunnable = null;
		synchronized (lock) {
			myRunnable = taskQueue.poll();
		}
		if (null != myRunnable) {
			if (!taskMap.containsKey(threadId)) {
				// DownFileRunnable removes this entry when it finishes.
				taskMap.put(threadId, myRunnable);
				mES.execute(myRunnable);
				SJYZLog.d("DownFileLog", "thread（" + threadId + "） 已运行");
			}
		}
	}

	/**
	 * @Description:删除TaskMap中的缓存
	 * @param threadId
	 */
	public void removeTask(String threadId) {
		taskMap.remove(threadId);
	}
}
