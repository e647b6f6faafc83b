/*
 * Holds timing aggregates written by TaskExecutor.recordStats, with equality, hashing and a text
 * form over four of its fields.
 */
package com.weibo.fm.task;

import java.io.Serializable;

public class TaskStats implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Long.MAX_VALUE makes the first recorded start time smaller, so it replaces this value.
	 */
	private long minStartTime = Long.MAX_VALUE;
	private long maxThreadNum = -1;
	private long totalExecuteTime = -1;
	/**
	 * Starting at -1 puts this below any non-negative elapsed time, so the first recorded maximum
	 * always replaces it.
	 */
	private long maxExecuteTime = -1;
	private long minExecuteTime = Long.MAX_VALUE; // 设置为最大值
	private long totalTime = -1;

	public long getMinStartTime() {
		return minStartTime;
	}

	public void setMinStartTime(long minStartTime) {
		this.minStartTime = minStartTime;
	}

	public long getMaxExecuteTime() {
		return maxExecuteTime;
	}

	public void setMaxThreadNum(long maxThreadNum) {
		this.maxThreadNum = maxThreadNum;
	}

	public long getMinExecuteTime() {
		return minExecuteTime;
	}

	public void setTotalExecuteTime(long totalExecuteTime) {
		this.totalExecuteTime = totalExecuteTime;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setMaxExecuteTime(long maxExecuteTime) {
		this.maxExecuteTime = maxExecuteTime;
	}

	public void setMinExecuteTime(long minExecuteTime) {
		this.minExecuteTime = minExecuteTime;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes rather than using instanceof keeps subclasses unequal; minStartTime
		// and totalTime are not compared.
		if (getClass() != obj.getClass())
			return false;
		TaskStats other = (TaskStats) obj;
		if (maxThreadNum != other.maxThreadNum)
			return false;
		if (totalExecuteTime != other.totalExecuteTime)
			return false;
		if (maxExecuteTime != other.maxExecuteTime)
			return false;
		if (minExecuteTime != other.minExecuteTime)
			return false;
		return true;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Casting to int keeps only the low 32 bits, so longs that differ only above them hash
		// alike; the hash uses the same four fields as equals.
		result = prime * result + (int) maxThreadNum;
		result = prime * result + (int) totalExecuteTime;
		result = prime * result + (int) maxExecuteTime;
		result = prime * result + (int) minExecuteTime;
		return result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Each value in the output is followed by the text ms.
		builder.append("AsynTaskRecord Information [MaxThreadNum=").append(
				maxThreadNum).append("ms, TotalExecuteTime=").append(
				totalExecuteTime).append("ms, MaxExecuteTime=").append(
				maxExecuteTime).append("ms, MinExecuteTime=").append(
				minExecuteTime).append("]");
		return builder.toString();
	}
}
