/*
 * Holds a single PrintTask for the shared pool. start registers the holder and wakes the manager
 * thread. The manager takes the task and calls removeTask, so hasTask turns false. Because
 * isAutoDestory returns true, the holder then leaves the queue.
 */
package com.taobao.diandian.printer.printpool;

import android.content.Context;

import com.pnf.dex2jar;
import com.taobao.diandian.printer.PrintTpl;
import com.taobao.diandian.printer.printcontext.IPrintContext;
import com.taobao.diandian.util.TaoLog;

public class SingleTask extends TaskHolder {
	private PrintTask task;

	public SingleTask(Context context, IPrintContext pcontext,
			PrintTpl printTpl) {
		task = new PrintTask(context, pcontext, printTpl);
	}

	public void start() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		TaoLog.Logd("SingleTask", "execute");
		// If this holder is already queued, the pool ignores a second registration.
		ThreadPool.getInstance().regTaskHolder(this);
		ThreadPool.getInstance().wakeup();
	}

	@Override
	protected PrintTask getNextTask() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		synchronized (this) {
			TaoLog.Logd("SingleTask", "getNextTask");
			return task;
		}
	}

	@Override
	protected void removeTask(PrintTask t) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		TaoLog.Logd("SingleTask", "removeTask");
		task = null;
	}

	@Override
	protected boolean hasTask() {
		return task != null;
	}

	@Override
	protected boolean isAutoDestory() {
		return true;
	}

}
