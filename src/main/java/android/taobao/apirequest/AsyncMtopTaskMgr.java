/*
 * Keeps tasks that wait for a server-side result, keyed by task id, until a push message carrying
 * that id arrives or the task manager's timeout fires. addTask registers a wrapper with the task
 * manager and stores it in the map. A push, a timeout (the wrapper's call), removeTask and
 * clearTask all end in the wrapper's doCall, which removes the map entry and runs the wrapped
 * task. The singleton's map is the shared state, and its lock guards every change to it.
 */
package android.taobao.apirequest;

import android.taobao.taskmanager.TaskManager;
import android.taobao.util.TaoLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pnf.dex2jar;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * Mtop异步等待任务管理器
 * 
 */
public class AsyncMtopTaskMgr implements AsyncPushMsgCallback {

	private static final String TAG = "AsyncMtopTaskMgr";

	/**
	 * Holds only wrappers that the task manager accepted. An entry leaves the map on the first of
	 * push, timeout, removeTask or clearTask.
	 */
	private Map<String, TaskWrapperImpl> taskMap = new HashMap<String, TaskWrapperImpl>();

	static AsyncMtopTaskMgr instance;

	public static synchronized AsyncMtopTaskMgr getInstance() {
		if(instance == null) {
			instance = new AsyncMtopTaskMgr();
		}
		return instance;
	}

	private AsyncMtopTaskMgr() {
		
	}

	/**
	 * 移除AsyncWaitingMgr中所有等待的任务
	 */
	public void clearTask() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		TaoLog.Logi(TAG, "[clearTask]清除所有任务 ");
		synchronized (taskMap) {
			// task.call() removes entries from taskMap, so iterate over a copy
			Collection<TaskWrapperImpl> collection = new ArrayList<TaskWrapperImpl>(taskMap.values());
			Iterator<TaskWrapperImpl> iterator = collection.iterator();
			while (iterator.hasNext()) {
				TaskWrapperImpl task = iterator.next();
				TaskManager.getInstance().removeTask(task);
				if (task != null) {
					if (task.task != null) {
						task.task.setCancel(true);
					}
					task.call();
				}
			}
			taskMap.clear();
		}
	}

	/**
	 * 移除AsyncWaitingMgr中指定taskid的等待任务
	 * 
	 * @param taskId
	 *            被移除的任务id
	 */
	public void removeTask(String taskId) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		TaoLog.Logi(TAG, "[removeTask]移除任务 taskId:" + taskId);
		if (taskId != null) {
			synchronized(taskMap) {
				TaskWrapperImpl task = taskMap.get(taskId);
				if (task != null) {
					if (task.task != null) {
						task.task.setCancel(true);
					}
					// call() goes through doCall, which takes the same lock again; Java locks are
					// reentrant, so this does not block. doCall then removes the entry.
					task.call();
					TaskManager.getInstance().removeTask(task);
				}
			}
		}
	}
	
	@Override
	public void onPushMessage(String message) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		TaoLog.Logi(TAG, "[onPushMessage]接收到push消息，服务器任务已经完成 content:" + message);
		String tid = parseTaskId(message);
		if(tid != null) {
			synchronized(taskMap) {
				TaskWrapperImpl task = taskMap.get(tid);
				if(task != null) {
					task.onPushMsg();
				} else {
					TaoLog.Logd(TAG, "task is null,没有查到相关任务");
				}
			}
		}
	}

	/**
	 * 解析出taskId
	 * @param content
	 * @return
	 */
	private String parseTaskId(String content) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		String taskId = null;
		try {
			Object object = JSON.parse(content);
			if(object != null) {
				if(object instanceof JSONObject) {
					JSONObject json = (JSONObject)object;
					if(json != null) {
						if(json.containsKey("taskId")) {
							taskId = json.getString("taskId");
						}
					}
				}
			}
		} catch(Exception ex){
			
		}
		TaoLog.Logi(TAG, "push接收到消息taskId:" 
                    + taskId + "已经可以获取数据");
		return taskId;
	}

	/**
	 * 加一个任务到wait管理中
	 * 
	 * @param task
	 *            被截获的任务
	 * @param timeout
	 *            任务失败时间，以秒为单位
	 * @return 是否添加成功
	 */
	public boolean addTask(String taskId, CancelableTask task,
			int timeout) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		TaoLog.Logi(TAG, "[addTask]加入任务 taskId:" + taskId + " task:" + task 
                    + " timeout:" + timeout);
		boolean isAdd = false;
		if (taskId != null && task != null) {
			TaskWrapperImpl taskWrapper = new TaskWrapperImpl(task, taskId);
			// 转换为毫秒
			synchronized (taskMap) {
				// The timeout arrives in seconds and is passed on in milliseconds, so 30 becomes
				// 30000; values above 2147483 overflow int. Only a return of 0 counts as accepted.
				// Registering and storing happen under one lock, so onPushMessage for this id
				// waits until the entry is in the map.
				int intId = TaskManager.getInstance().addTask(taskWrapper, (timeout * 1000), 0L,
						12,
						2);
				if(intId == 0){
					isAdd = true;
				}
				if (isAdd) {
					taskMap.put(taskId, taskWrapper);
				}
			}
			TaoLog.Logd(TAG, "[addTask] taskId:" + taskId + "isAdd:" + isAdd);
		}
		return isAdd;
	}
	
	public class TaskWrapperImpl extends TaskWrapper {
		private CancelableTask task;
		private String taskId;

		public TaskWrapperImpl(CancelableTask task, String taskId) {
			super(taskId);
			this.task = task;
			this.taskId = taskId;
		}

		/**
		 * Called on timeout and by removeTask and clearTask. It returns false and reports the task
		 * id under a different event id than onPushMsg uses.
		 */
		@Override
		public boolean call() {
			dex2jar.b(dex2jar.a() ? 1 : 0);
			// 任务超时
			doCall();
			TBS.Ext.commitEvent(29015,taskId);
			return false;
		}

		public void onPushMsg() {
			dex2jar.b(dex2jar.a() ? 1 : 0);
			// 任务完成
			doCall();
			TBS.Ext.commitEvent(29014,taskId);
		}


		/**
		 * Whichever path arrives first removes the entry and runs the wrapped task. A later call
		 * after the removal finds no entry and only logs an error, so a timeout and a push do not
		 * both run the task.
		 */
		private void doCall() {
			dex2jar.b(dex2jar.a() ? 1 : 0);
			TaoLog.Logi(TAG, "接收到超时/完成的消息,发notify,线程可以再去获取结果");
			synchronized(taskMap) {
				if(taskMap.get(taskId) != null) {
					// 移除，避免重复获取任务
					taskMap.remove(taskId);
					task.call();
				} else {
					TaoLog.Loge(TAG, "Cannot found task");
				}
			}
		}
	}
}
