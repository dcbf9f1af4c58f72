package com.taobao.diandian.printer.printpool;

/**
 * thread pool event litener interface.
 *
 */
public interface ThreadPoolListener {
	/**
	 * thread pool has be shut down.
	 */
	void onTPShutDown();
}
