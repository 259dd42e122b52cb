package com.cyvonia.kzwlg.enterpriseclient.util.asynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务：doInBackground在线程池中执行，onPostExecute在主线程(主Looper)中执行，
 * 所以也可以在Timer等非主线程中execute
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
		}
	};

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool(sThreadFactory);

	private static Handler sHandler;

	private final AtomicBoolean mCancelled = new AtomicBoolean();
	private final AtomicBoolean mExecuted = new AtomicBoolean();
	private Params[] mParams;
	private final FutureTask<Result> mFuture;

	public AsyncTask() {
		mFuture = new FutureTask<Result>(new Callable<Result>() {
			public Result call() throws Exception {
				return doInBackground(mParams);
			}
		}) {
			@Override
			protected void done() {
				Result result = null;
				try {
					result = get();
				} catch (InterruptedException e) {
				} catch (CancellationException e) {
				} catch (ExecutionException e) {
					throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
				}
				postResult(result);
			}
		};
	}

	private static synchronized Handler getHandler() {
		if (sHandler == null) {
			sHandler = new Handler(Looper.getMainLooper());
		}
		return sHandler;
	}

	private void postResult(final Result result) {
		getHandler().post(new Runnable() {
			public void run() {
				if (!isCancelled()) {
					onPostExecute(result);
				}
			}
		});
	}

	/**
	 * 在execute的调用线程中、后台任务开始之前执行
	 */
	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	/**
	 * 在主线程中接收doInBackground的结果，任务被取消时不调用
	 */
	protected void onPostExecute(Result result) {
	}

	/**
	 * 每个任务只能执行一次
	 */
	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		if (!mExecuted.compareAndSet(false, true)) {
			throw new IllegalStateException("Cannot execute task: the task has already been executed");
		}
		onPreExecute();
		mParams = params;
		sExecutor.execute(mFuture);
		return this;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled.set(true);
		return mFuture.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	public final Result get() throws InterruptedException, ExecutionException {
		return mFuture.get();
	}
}
