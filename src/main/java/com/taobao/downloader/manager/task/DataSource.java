package com.taobao.downloader.manager.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every task in order of arrival, with the requests (TaskParam) that ask for it. Safe to use from
 * the scheduling and the download threads; handlers run on a snapshot, so they may change it.
 */
public class DataSource {

    public final Map<Task, List<TaskParam>> taskMap =
            Collections.synchronizedMap(new LinkedHashMap<Task, List<TaskParam>>());

    public interface TaskHandler {
        void execute(Task task, TaskParam taskParam);
    }

    public void addTask(List<Task> tasks, TaskParam param) {
        synchronized (taskMap) {
            for (Task task : tasks) {
                List<TaskParam> params = taskMap.get(task);
                if (params == null) {
                    params = new CopyOnWriteArrayList<TaskParam>();
                    taskMap.put(task, params);
                }
                if (!params.contains(param)) {
                    params.add(param);
                }
            }
        }
    }

    /**
     * Calls the handler once per task, with the first request that asked for it.
     */
    public void iterator(TaskHandler handler) {
        List<Map.Entry<Task, List<TaskParam>>> entries;
        synchronized (taskMap) {
            entries = new ArrayList<Map.Entry<Task, List<TaskParam>>>(taskMap.entrySet());
        }
        for (Map.Entry<Task, List<TaskParam>> entry : entries) {
            List<TaskParam> params = entry.getValue();
            handler.execute(entry.getKey(), params.isEmpty() ? null : params.get(0));
        }
    }

    /**
     * Calls the handler once per request of the task.
     */
    public void iterator(Task task, TaskHandler handler) {
        List<TaskParam> params = taskMap.get(task);
        if (params == null) {
            return;
        }
        for (TaskParam param : params) {
            handler.execute(task, param);
        }
    }

    /**
     * Sets the status of the request taskId on all of its tasks.
     */
    public void modifyTask(int taskId, int status) {
        synchronized (taskMap) {
            for (List<TaskParam> params : taskMap.values()) {
                for (TaskParam param : params) {
                    if (param.taskId == taskId) {
                        param.status = status;
                    }
                }
            }
        }
    }

    public void removeTask(Task task) {
        taskMap.remove(task);
    }

    public void removeTask(Task task, TaskParam param) {
        synchronized (taskMap) {
            List<TaskParam> params = taskMap.get(task);
            if (params != null) {
                params.remove(param);
                if (params.isEmpty()) {
                    taskMap.remove(task);
                }
            }
        }
    }
}
