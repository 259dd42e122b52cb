/*
 * Queues FileUpload tasks and dispatches them onto one single-thread executor. It tracks each
 * running task in a map keyed by a caller-supplied thread id. addTask creates the executor, queue
 * and map on first use and then enqueues the task. start(threadId) polls one task and runs it only
 * if that id is not already in the map. FileUpload removes its own entry through removeTask when
 * it ends or is cancelled. The lock guards polling and the isNotify flag that notifyWork toggles.
 */
package com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传任务的排队与分派，任务在单线程执行器中依次运行
 * 
 */
public class SingleEsRunnableControl {

	/**
	 * 任务队列
	 */
	private ConcurrentLinkedQueue<FileUpload> taskQueue = null;

	/**
	 * 正在执行的任务，以threadId为键
	 */
	private ConcurrentMap<String, FileUpload> taskMap = null;

	/**
	 * Having one thread means dispatched uploads run one after another, in the order start handed
	 * them over.
	 */
	private ExecutorService mES = null;

	/**
	 * 同步锁
	 */
	private Object lock = new Object();

	/**
	 * When true, the next notifyWork sends notifyAll and flips it to false. start sets it back to
	 * true when a poll finds the queue empty.
	 */
	private boolean isNotify = true;

	/**
	 * runnable是否循环
	 */
	private boolean isRuning = true;

	/**
	 * 添加任务
	 * 
	 * @param task
	 */
	public void addTask(FileUpload task) {

		// First call trace: notifyWork here sees isNotify true, notifies, and sets it false, so
		// the notifyWork at the end of this method does nothing. Later calls notify again only
		// after start has found the queue empty.
		if (null == mES) {
			mES = Executors.newSingleThreadScheduledExecutor();
			notifyWork();
		}

		if (null == taskQueue) {
			taskQueue = new ConcurrentLinkedQueue<FileUpload>();
		}

		if (null == taskMap) {
			taskMap = new ConcurrentHashMap<String, FileUpload>();
		}
		taskQueue.offer(task);
		notifyWork();

	}

	
	/**
	 * 开启线程
	 */
	public void start(String threadId) {
		SJYZLog.d("FileUploadLog", "thread（" + threadId + "）start");
		// Nothing happens until addTask has run at least once.
		if (null != mES && null != taskQueue && null != taskMap) {
			SJYZLog.d("FileUploadLog", "thread（" + threadId + "）" + "  isRuning="
					+ isRuning);
			if (isRuning) {// 只要runnable循环


				SJYZLog.d("FileUploadLog", "thread（" + threadId
						+ "）  准备进入同步锁");
				FileUpload myRunnable = null;
				synchronized (lock) {

					SJYZLog.d("FileUploadLog", "thread（" + threadId
							+ "）  已进入同步锁");
					/**
					 * 获取任务
					 */
					myRunnable = taskQueue.poll();
					SJYZLog.d("FileUploadLog", "thread（" + threadId + "）"
							+ "  取出runnable：" + myRunnable);
					if (null == myRunnable) {
						isNotify = true;
					}

				}
				SJYZLog.d("FileUploadLog", "thread（" + threadId + "）" + " Runnable判空："
						+ myRunnable);
				SJYZLog.d("FileUploadLog", "===打印taskMap内容===");
				Iterator<Map.Entry<String, FileUpload>> it = taskMap
						.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, FileUpload> entry = it.next();
					SJYZLog.d("FileUploadLog",
							"ThreadId：" + entry.getKey());

				}
				SJYZLog.d("FileUploadLog", "===打印taskMap内容end===");
				if (null != myRunnable) {
					SJYZLog.d("FileUploadLog", "thread（" + threadId + "）"
							+ " 判断是否存在于taskMap");
					// If this id is still in the map from an earlier upload, the polled task is
					// neither executed nor put back on the queue.
					if (!taskMap.containsKey(threadId)) {
						SJYZLog.d("FileUploadLog", "thread（" + threadId + "）"
								+ " 不在于taskMap");
						// The entry goes in before execute so that FileUpload's removeTask finds
						// it, and so that getFileUpload can return the running task, for example
						// to cancel it.
						taskMap.put(threadId, myRunnable);
						SJYZLog.d("FileUploadLog", "thread（" + threadId + "）"
								+ " 已put taskMap");
						mES.execute(myRunnable);
						SJYZLog.d("FileUploadLog", "thread（" + threadId
								+ "） 已运行");
						SJYZLog.d("FileUploadLog", "======================分割线===================");
					}
				}
			}
		}
		
	}

	/**
	 * 唤醒等待在同步锁上的线程
	 */
	private void notifyWork() {
		synchronized (lock) {
			if (isNotify) {
				lock.notifyAll();
				isNotify = !isNotify;
			}
		}
	}

	/**
	 * Returns null before the first addTask or when the id has no running task.
	 */
	public  FileUpload getFileUpload(String threadId){
		FileUpload fileUpload = null;
		if(taskMap != null){
			fileUpload = taskMap.get(threadId);
		}
		return fileUpload;
	}

	/**
	 * @Description:删除TaskMap中的缓存
	 * @param threadId
	 */
	public void removeTask(String threadId) {
		if(taskMap != null){
			taskMap.remove(threadId);
		}
	}
}
