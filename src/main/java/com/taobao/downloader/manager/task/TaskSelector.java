package com.taobao.downloader.manager.task;

import com.taobao.downloader.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the tasks to run now: the first Configuration.CONCURRENT_DOWNLOAD_SIZE of the sorted list.
 */
public class TaskSelector {

    public List<Task> select(List<Task> sorted) {
        int count = Math.min(sorted.size(), Configuration.CONCURRENT_DOWNLOAD_SIZE);
        return new ArrayList<Task>(sorted.subList(0, count));
    }
}
