/*
 * Sorts the list in place; Collections.sort is stable, so tasks equal on all three keys keep their
 * current order.
 */
package com.taobao.downloader.manager.task;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Foreground tasks first, then higher priority, then earlier position in the request.
 */
public class TaskSorter {

    public void sort(List<UnifiedTask> tasks) {
        Collections.sort(tasks, new Comparator<UnifiedTask>() {
            @Override
            public int compare(UnifiedTask a, UnifiedTask b) {
                if (a.item.foreground != b.item.foreground) {
                    return a.item.foreground ? -1 : 1;
                }
                if (a.priority != b.priority) {
                    return a.priority > b.priority ? -1 : 1;
                }
                // A lower order sorts first: order 0 against 2 gives -2, so the earlier item in
                // the request leads.
                return a.order - b.order;
            }
        });
    }
}
