package com.peltemex.hbgj.utility;

/**
 * 支付模块启动时的初始化
 */
public class AppInitializer {

	/**
	 * Called from the launch screen. The pay module keeps no state that must be prepared before
	 * use: its stores and helpers set themselves up on first access.
	 */
	public static void run() {
	}
}
