package com.taobao.downloader.manager;

import android.content.Context;

import com.taobao.downloader.manager.task.DataSource;
import com.taobao.downloader.manager.task.DownloadTask;
import com.taobao.downloader.manager.task.NetworkStatus;
import com.taobao.downloader.manager.task.Pair;
import com.taobao.downloader.manager.task.Task;
import com.taobao.downloader.manager.task.TaskParam;
import com.taobao.downloader.manager.task.TaskSelector;
import com.taobao.downloader.manager.task.TaskSorter;
import com.taobao.downloader.manager.task.UnifiedTask;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.util.Log;
import com.taobao.downloader.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

public class TaskManager extends Observable implements NetworkManager.NetworkChangeListener{

    /**
     * Tasks allowed to run this pass, in TaskSorter order; rebuilt from scratch by every
     * sortTaskList.
     */
    private List<Task> todownList = new ArrayList<Task>();

    /**
     * Tasks started by the previous pass; dispatchTask compares against it and then overwrites it
     * with the current selection.
     */
    private List<Task> downingList = new ArrayList<Task>();

    /**
     * Failed tasks whose callbackCondition is 2; sortTaskList skips them until onChange clears the
     * set.
     */
    private Set<Task> failList = new HashSet<Task>();

    /**
     * Task and param pairs with status 2, answered with an error result by cancelDownload.
     */
    private List<Pair> canceledList = new ArrayList<Pair>();

    /**
     * Pairs for every param of a task whose merged network mask rejects the current network type.
     */
    private List<Pair> networkLimitList = new ArrayList<Pair>();

    private DataSource dataSource = new DataSource();

    private TaskSorter taskSorter = new TaskSorter();

    private TaskExecutor taskExecutor = new TaskExecutor();

    private NetworkManager networkManager;

    private TaskSelector taskSelector = new TaskSelector();

    public TaskManager(Context context) {
        networkManager = new NetworkManager(context);
        networkManager.setNetworkChangeListener(this);
    }

    public void addTask(List<Task> tasks, TaskParam param) {
        // Without explicit input items, the list order here becomes each task's order, because
        // sortTaskList uses the index of its item in inputItems.
        if (param.inputItems ==  null) {
            param.inputItems = new ArrayList<>();
            for (Task task : tasks) {
                param.inputItems.add(task.item);
            }
        }
        dataSource.addTask(tasks, param);
        handleTasks();
    }

    private void handleTasks() {
        taskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                sortTaskList();
                Log.debug("tm"," perf time sort list {}",System.currentTimeMillis()-now);
                dispatchTask();
                Log.debug("tm"," perf time total {}",System.currentTimeMillis()-now);
            }
        });
    }

    private void sortTaskList() {
        todownList.clear();
        canceledList.clear();
        networkLimitList.clear();
        final List<UnifiedTask> unifiedTasks = new ArrayList<UnifiedTask>();
        dataSource.iterator(new DataSource.TaskHandler() {
            @Override
            public void execute(Task task, TaskParam taskParam) {
                if (failList.contains(task)) { //only meet the network changed, retry the task
                    return;
                }
                List<TaskParam> taskParamList = dataSource.taskMap.get(task);
                if (taskParamList == null) {
                    Log.warn("tm", "task map value is null");
                    return;
                }
                UnifiedTask resultTask = null;
                // Merges every request for the same task. Status 2 params are set aside as
                // cancelled and status 1 params are skipped. Among the rest, a param wins only if
                // its priority beats the current one, so with two params of priority 5 the first
                // supplies order, network mask and task.param. Foreground is ORed in from winning
                // params only.
                for (TaskParam param : taskParamList) {
                    if (isUserCancel(param)) {
                        Log.debug("tm" ,"remove task {}", param);
                        canceledList.add(new Pair(task, param));
                        continue;
                    }
                    if (1 == param.status) {
                      continue;
                    }
                    if (resultTask ==  null) {
                        resultTask = new UnifiedTask();
                        resultTask.item = task;
                    }
                    if (resultTask.priority < param.userParam.priority) {
                        resultTask.priority = param.userParam.priority;
                        resultTask.order = param.inputItems.indexOf(task.item);
                        resultTask.network = param.userParam.network;
                        task.param = param.userParam;
                        task.foreground = task.foreground | param.userParam.foreground;
                    }
                }
                // If every param was cancelled or had status 1, the task is neither queued nor
                // limited. A rejected task sends all its params, cancelled ones included, to
                // networkLimitList.
                if (resultTask !=  null) {
                   if (isNetworkAllow(resultTask )) {
                      unifiedTasks.add(resultTask);
                   } else {
                       for (TaskParam param : taskParamList) {
                           networkLimitList.add(new Pair(task, param));
                       }
                   }
                }
            }
        });
        taskSorter.sort(unifiedTasks);
        for (UnifiedTask task : unifiedTasks) {
            todownList.add(task.item);
        }
    }

    /**
     * Passes when every bit of the current netType is set in the mask: mask 5 with netType 4 gives
     * 5&4 = 4 and passes, with netType 2 it gives 0 and fails. With netType 0 the test always
     * passes.
     */
    private boolean isNetworkAllow(UnifiedTask task) {
        int status = networkManager.getNetworkStatus().netType;
        return (task.network&status) == status;
    }

    private boolean isUserCancel(TaskParam param) {
        return 2 == param.status;
    }
    /**
     * start/stop/cancel download task
     */
    private void dispatchTask() {
        // startDownload and cancelDownload read the previous downingList. cancelDownload removes
        // cancelled tasks from it so stopDownload does not also stop them. Only then is it
        // replaced.
        List<Task> currentDownList = startDownload();
        cancelDownload();
        stopDownload(currentDownList);
        downingList.clear();
        downingList.addAll(currentDownList);
    }

    private List<Task> startDownload() {
        // Only selected tasks absent from downingList get a start command, but on every pass each
        // selected task's listeners receive onDownloadStateChange with true.
        List<Task> todownlist = taskSelector.select(todownList);
        for (final  Task item : todownlist) {
            if (!downingList.contains(item)) {
                DownloadTask.StartDownloadTask startDownloadTask = new DownloadTask.StartDownloadTask() {
                    @Override
                    public void onProgress(final long now) {
                        Log.debug("tm"," on dm progress {}  {}",item,now);
                        dataSource.iterator(item, new DataSource.TaskHandler() {
                            @Override
                            public void execute(Task task, TaskParam taskParams) {
                                taskParams.listener.onProgress(now);
                            }
                        });
                    }

                    @Override
                    public void onResult(Task task) {
                        Log.debug("tm"," on dm result {} ", task);
                        // A result with errorCode -17 is dropped: no listener is called, nothing
                        // is removed and no pass is scheduled.
                        if (task.errorCode != -17) {
                            final List<Pair> toDelList = new ArrayList<Pair>();
                            dataSource.iterator(item, new DataSource.TaskHandler() {
                                @Override
                                public void execute(Task task, TaskParam taskParams) {
                                    if (task.success) {
                                        taskParams.listener.onResult(task);
                                    }else {
                                        // On failure each param follows its callbackCondition. 0
                                        // calls modifyTask with 2, the status isUserCancel tests,
                                        // so the next pass reports it. 1 removes the param and
                                        // reports at once. 2 parks the task in failList until the
                                        // network changes.
                                        if(taskParams.userParam.callbackCondition == 0) {
                                           dataSource.modifyTask(taskParams.taskId, 2);
                                        } else if (1 == taskParams.userParam.callbackCondition) {
                                            toDelList.add(new Pair(task, taskParams));
                                        } else if (2 == taskParams.userParam.callbackCondition) {
                                            failList.add(task);
                                        }

                                    }
                                }
                            });
                            for (Pair pair : toDelList) {
                                dataSource.removeTask(pair.task, pair.taskParam);
                                pair.taskParam.listener.onResult(pair.task);
                            }
                            // On success the whole task leaves the DataSource after its listeners
                            // got the result, and a new pass picks the next tasks.
                            if (task.success) {
                                dataSource.removeTask(task);
                            }
                            handleTasks();
                        }
                    }
                };
                startDownloadTask.task = item;
                // Observable sends nothing unless setChanged precedes notifyObservers.
                setChanged();
                notifyObservers(startDownloadTask);
                Log.debug("tm"," {} task is to start", item.item);
            } else {
                Log.debug("tm"," {} task is already running, no need to start again", item.item);
            }
            dataSource.iterator(item, new DataSource.TaskHandler() {
                @Override
                public void execute(Task task, TaskParam taskParam) {
                    taskParam.listener.onDownloadStateChange(task.item.url, true);
                }
            });
        }
        return todownlist;
    }

    private void cancelDownload() {
        for (Pair pair : canceledList) {
            // A running task is cancelled only if no other request kept it selected. Either way
            // the param's listener gets a new Task with errorCode -16 and success false, and the
            // param is removed.
            if (downingList.contains(pair.task) && !todownList.contains(pair.task)) {
                downingList.remove(pair.task);
                DownloadTask.CancelDownloadTask cancelDownloadTask = new DownloadTask.CancelDownloadTask();
                cancelDownloadTask.task = pair.task;
                setChanged();
                notifyObservers(cancelDownloadTask);
                Log.debug("tm"," {} task is already running, need to cancel it", pair.task.item);
            } else {
                Log.debug("tm"," {} task is not running, need to callback it", pair.task.item);
            }
            Task task = new Task();
            task.errorCode = -16;
            task.success = false;
            task.item = pair.task.item;
            pair.taskParam.listener.onResult(task);
            dataSource.removeTask(pair.task, pair.taskParam);
        }
        canceledList.clear();
    }

    private void stopDownload(List<Task> currentDownList) {
        Set<TaskParam> askSet = new HashSet<TaskParam>();
        for (Pair pair : networkLimitList) {
            // A running limited task is stopped and its listener told so. One not running may ask
            // instead, once per param per pass since askSet is a set.
            if (downingList.contains(pair.task)) {
                DownloadTask.StopDownloadTask stopDownloadTask = new DownloadTask.StopDownloadTask();
                stopDownloadTask.task = pair.task;
                setChanged();
                notifyObservers(stopDownloadTask);
                pair.taskParam.listener.onDownloadStateChange(pair.task.item.url, false);
            } else {
                if (pair.taskParam.userParam.askIfNetLimit) {
                    askSet.add(pair.taskParam);
                }
            }
            Log.debug("tm"," {} task is not allow running ...", pair.task.item);
        }

        // Covers every previously started task not selected now, including ones just stopped for
        // network limits, which are still in downingList.
        for (Task task: downingList) {
            if  (!currentDownList.contains(task)) {
                DownloadTask.StopDownloadTask stopDownloadTask = new DownloadTask.StopDownloadTask();
                stopDownloadTask.task = task;
                setChanged();
                notifyObservers(stopDownloadTask);
                Log.debug("tm"," {} task is to stop...", task.item);
            }
        }

        for (TaskParam param : askSet) {
            Log.debug("tm"," to ask if can change network {}", param);
            param.listener.onNetworkLimit(networkManager.getNetworkStatus().netType, param.userParam, new DownloadListener.NetworkLimitCallback() {
                @Override
                public void hasChangeParams(boolean change) {
                    // Only a positive answer schedules a new pass, which re-checks the network
                    // mask.
                    if (change) {
                        Log.debug("tm"," ask result is {}", change);
                        handleTasks();
                    }
                }
            });
        }

    }

    @Override
    public void onChange(NetworkStatus networkStatus) {
        // Clearing failList lets tasks parked with callbackCondition 2 run again in the new pass.
        failList.clear();
        handleTasks();
    }

    /**
     * Runs submitted tasks one at a time; while busy, only the latest submission is kept.
     */
    public static class TaskExecutor {
        private boolean isRunning = false;
        /**
         * Holds only the latest submission made while busy: submitting A, then B and C while A
         * runs, runs A then C.
         */
        private Runnable nextTask ;

        public synchronized void  submit(final Runnable runnable) {
            if (isRunning) {
              nextTask = runnable;
            } else {
                isRunning = true;
                Utils.execute(new Runnable() {
                    @Override
                    public void run() {
                        Runnable toRunTask = runnable;
                        try {
                            // Runs queued runnables back to back on one worker. isRunning is
                            // cleared under the lock in the same step that finds nothing queued,
                            // so a concurrent submit either queues or starts a new worker.
                            while (toRunTask !=  null) {
                                toRunTask.run();
                                synchronized (TaskExecutor.this) {
                                    toRunTask = nextTask;
                                    nextTask = null;
                                    if (toRunTask == null) {
                                        isRunning = false;
                                    }
                                }
                            }
                        } finally {
                            // toRunTask is non-null here only when a runnable threw. The executor
                            // is then reset and any queued runnable resubmitted before the
                            // exception propagates.
                            synchronized (TaskExecutor.this) {
                                if (toRunTask != null) {
                                    isRunning = false;
                                    Runnable pending = nextTask;
                                    nextTask = null;
                                    if (pending != null) {
                                        submit(pending);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
