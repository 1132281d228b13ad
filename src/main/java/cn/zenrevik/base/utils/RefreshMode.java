/*
 * Names the modes a task can be scheduled with: normally, only when a network is up, or at once.
 */
package cn.zenrevik.base.utils;

public enum RefreshMode {
	NORMAL,
	/**
	 * 有网络的时候才执行
	 * */
	NET,
	/**
	 * 立即执行
	 * */
	IMMEDIATELY
}
