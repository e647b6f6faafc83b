/*
 * Runs doInBackground on a TaskExecutor pool thread and delivers progress, result and cancellation
 * on the main thread, in the style of Android's AsyncTask. Each start method checks and sets the
 * status, runs onPreExecute on the caller's thread, copies the params and priority into the
 * worker, and hands the future to the executor. When the future completes, TaskFuture posts a
 * message that TaskHandler turns into finish or onCancelled; progress messages become
 * onProgressUpdate. A task can be started only once.
 */
package com.weibo.fm.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class ExtendedTask<Params, Progress, Result> {

	private static final String LOG_TAG = "ExtendedAsyncTask";

	// 消息的类型
	private static final int MESSAGE_POST_RESULT = 0x1;
	/**
	 * The codes 1 to 3 must match the literal cases in TaskHandler and the literals 1 and 3 used
	 * by TaskFuture; only the progress code is referenced here.
	 */
	private static final int MESSAGE_POST_PROGRESS = 0x2;
	private static final int MESSAGE_POST_CANCEL = 0x3;

	private final Worker<Params, Result> mWorker;

	private final FutureTask<Result> mFuture;
	private volatile TaskStatus mStatus = TaskStatus.PENDING;
	/**
	 * The worker later passes this value to Process.setThreadPriority; setmPriority maps MAX to 1,
	 * NORM to 5 and MIN to 10.
	 */
	private int mPriority = 5; // 默认为普通优先级
	/**
	 * When true, the start methods record the executor and startTime, and finish reports the
	 * task's timing to that executor.
	 */
	private boolean isDebug = false;
	private long startTime;
	TaskExecutor executor;

	// 创建时，默认不指定参
	Params[] mParams;
	/**
	 * Bound to the main looper, so result, progress and cancel callbacks run on the main thread.
	 */
	Handler sHandler;

	/** Creates a new asynchronous task. */
	public ExtendedTask() {
		sHandler = new TaskHandler(this, Looper.getMainLooper());
		// 初始化一个Worker，执行doInBackground
		mWorker = new WorkerCallable(this);

		/**
		 * 初始化一个TaskFuture，执行时会调用doInBackground，之后会调用
		 * {@link TaskFuture#done()}.
		 */
		mFuture = new TaskFuture(this, mWorker);
	}

	/**
	 * Called by TaskHandler on the main thread. onPostExecute runs before the status turns
	 * FINISHED, so getStatus still reads RUNNING inside it.
	 */
	final void finish(Result result) {
		onPostExecute(result);
		mStatus = TaskStatus.FINISHED;
		if (isDebug) {
			executor.recordStats(startTime);
			executor.onIdle();
		}
	}

	/**
	 * Once <code>doInBackground(Object[])</code> completes, invoke on the UI thread.
	 * onPostExecute() 异步执行的后续处理
	 */
	protected void onPostExecute(Result result) {
	}

	/**
	 * Runs before doInBackground(Object[]). onPreExecute()
	 * 异步执行前的一些准备工作
	 */
	protected void onPreExecute() {
	}

	/**
	 * 子类实现
	 * 
	 * doInBackground是异步执行要做的工作
	 */
	protected abstract Result doInBackground(Params... params);

	/**
	 * 子类实现 本方法为更新进度。UI线程，在publishProgress后被调用的
	 */
	protected void onProgressUpdate(Progress... values) {
	}

	/**
	 * 设置参数
	 */
	public void setmParams(Params[] mParams) {
		// Must be called before a start method. The array reference is copied into the worker at
		// start, so a later reassignment has no effect on that run.
		this.mParams = mParams;
	}

	/**
	 * 获取参数
	 */
	private Params[] getmParams() {
		return mParams;
	}

	/**
	 * 在doInBackground内部小段落放到，线程间更新进度
	 */
	protected void publishProgress(Progress... values) {
		// Callable from doInBackground on the pool thread; the values travel in a TaskResultHolder
		// and reach onProgressUpdate on the main thread.
		sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
				new TaskResultHolder<Progress>(this, values)).sendToTarget();
	}

	/***
	 * 在指定的executor中启动异步任务
	 * 
	 * @return 当前任务
	 */
	public final ExtendedTask<Params, Progress, Result> execute(
			TaskExecutor executor) {
		// A second start throws even before the first run begins, because the status turns RUNNING
		// right below.
		if (mStatus != TaskStatus.PENDING) {
			switch (mStatus) {
			case RUNNING:
				throw new IllegalStateException(
						"Cannot execute task:" + " the task is already running.");
			case FINISHED:
				throw new IllegalStateException(
						"Cannot execute task:"
								+ " the task has already been executed "
								+ "(a task can be executed only once)");
			default:
				break;
			}
		}

		mStatus = TaskStatus.RUNNING;
		onPreExecute();
		mWorker.params = getmParams();
		mWorker.priority = getmPriority();

		if (isDebug) {
			this.executor = executor;
			startTime = System.currentTimeMillis();
		}
		executor.execute(this.mFuture);
		return this;
	}

	/***
	 * 延迟启动异步任务
	 * 
	 * @param delay
	 * @param timeunit
	 * @param executor
	 * @return 当前任务
	 */
	public final ExtendedTask<Params, Progress, Result> schedule(long delay,
			TimeUnit timeunit, TaskExecutor executor) {
		if (mStatus != TaskStatus.PENDING) {
			switch (mStatus) {
			case RUNNING:
				throw new IllegalStateException(
						"Cannot execute task:" + " the task is already running.");
			case FINISHED:
				throw new IllegalStateException(
						"Cannot execute task:"
								+ " the task has already been executed "
								+ "(a task can be executed only once)");
			default:
				break;
			}
		}

		mStatus = TaskStatus.RUNNING;
		onPreExecute();
		mWorker.params = getmParams();
		mWorker.priority = getmPriority();

		if (isDebug) {
			this.executor = executor;
			startTime = System.currentTimeMillis();
		}
		// A DelayedRunHandler on the shared schedule thread waits out the delay and then submits
		// the future.
		executor.schedule(this.mFuture, delay, timeunit);
		return this;
	}

	/***
	 * 延迟启动异步任务，之后按固定时间间隔重复执行
	 * 
	 * @param initialDelay
	 * @param time
	 * @param timeUnit
	 * @param executor
	 * @return 当前任务
	 */
	public final ExtendedTask<Params, Progress, Result> scheduleAtFixedRate(
			long initialDelay, long time, TimeUnit timeUnit,
			TaskExecutor executor) {
		if (mStatus != TaskStatus.PENDING) {
			switch (mStatus) {
			case RUNNING:
				throw new IllegalStateException(
						"Cannot execute task:" + " the task is already running.");
			case FINISHED:
				throw new IllegalStateException(
						"Cannot execute task:"
								+ " the task has already been executed "
								+ "(a task can be executed only once)");
			default:
				break;
			}
		}

		mStatus = TaskStatus.RUNNING;
		onPreExecute();
		mWorker.params = getmParams();
		mWorker.priority = getmPriority();

		if (isDebug) {
			this.executor = executor;
			startTime = System.currentTimeMillis();
		}
		// A DelayedRepeatHandler resubmits this same future every period after the initial delay.
		executor.scheduleAtFixedRate(mFuture, initialDelay, time, timeUnit);
		return this;
	}

	/***
	 * 取消异步任务
	 * 
	 * @param mayInterruptIfRunning
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		// Delegates to FutureTask. A successful cancel makes TaskFuture.done post the cancel
		// message, so onCancelled runs on the main thread.
		return mFuture.cancel(mayInterruptIfRunning);
	}

	/***
	 * 等待并获取结果
	 * 
	 * @param timeout
	 * @param unit
	 * @return result
	 */
	public final Result get(long timeout, TimeUnit unit)
			throws InterruptedException, ExecutionException,
			TimeoutException {
		return mFuture.get(timeout, unit);
	}

	/***
	 * 等待并获取结果
	 */
	public final Result get() throws InterruptedException,
			ExecutionException {
		return mFuture.get();
	}

	public final boolean isCancelled() {
		return mFuture.isCancelled();
	}

	public final TaskStatus getStatus() {
		return mStatus;
	}

	private int getmPriority() {
		return mPriority;
	}

	public void setmPriority(ThreadPriority priority) {
		// Null is treated as NORM_PRIORITY, so the value always becomes 1, 5 or 10.
		if (priority == null) {
			priority = ThreadPriority.NORM_PRIORITY;
		}
		switch (priority) {
		case MAX_PRIORITY:
			mPriority = 1;
			break;
		case MIN_PRIORITY:
			mPriority = 10;
			break;
		case NORM_PRIORITY:
			mPriority = 5;
			break;
		}
	}

	protected void onCancelled() {
	}

}
