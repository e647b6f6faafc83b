package com.weibo.fm.task;

import java.util.concurrent.Callable;

/**
 * 后台运行时，传入的参数和优先级
 *
 * @param <Params>, <Result>
 *            call() 方法会被调用，并返回最终结果
 */
abstract class Worker<Params, Result> implements Callable<Result> {
	/**
	 * Worker default is 10; ExtendedTask overwrites it before each run.
	 */
	int priority = 10;
	Params[] params;
}
