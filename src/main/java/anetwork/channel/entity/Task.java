/*
 * Wraps a request config with its statistics record and a Repeater built from the body, handler
 * and listener, and stamps the creation time. Tasks sort with normal priority first, and a shared
 * counter supplies sequence-numbered names.
 */
package anetwork.channel.entity;

import android.os.Handler;

import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.statist.Statistics;

import java.security.InvalidParameterException;
import java.util.concurrent.atomic.AtomicInteger;

public class Task implements Comparable<Task> {

    public enum  TaskPriority {
        normal,
        background
    }

    /**
     * Shared by every Task, so sequence numbers stay distinct across instances.
     */
    private static AtomicInteger seq = new AtomicInteger(0);
    protected TaskPriority priority = TaskPriority.normal;
    protected RequestConfig config;
    protected Statistics statistcs;
    protected Repeater repeater;
    protected final long createdTime;

    public Task(RequestConfig config, ParcelableObject bodyEntry, Handler handler, ParcelableNetworkListener listener){
        if(config == null){
            throw new InvalidParameterException("request is null");
        }
        this.config = config;
        this.statistcs = new Statistics(config);
        this.repeater = new Repeater(bodyEntry, handler, listener, config);
        this.createdTime = System.currentTimeMillis();
    }

    // normal priority sorts before background; equal priorities order by creation time
    @Override
    public int compareTo(Task another) {
        if(this.priority != another.priority){
           return (this.priority == TaskPriority.normal ? -1 : 1);
        } else {
            // Newer tasks sort first: this created at 2000 against another at 1000 gives 1000 -
            // 2000 = -1000.
            return (int)(another.createdTime - this.createdTime);
        }
    }

    public String appendSeqNo(String host, String suffix){
        StringBuilder sb = new StringBuilder();
        if(host != null) sb.append(host).append(".");
        // Masking the sign bit keeps the number non-negative after the counter wraps. With host
        // "a", suffix "b" and counter 5, the result is "a.b5". A null suffix skips the increment.
        if(suffix != null) sb.append(suffix).append(seq.incrementAndGet()&0x7FFFFFFF);
        return sb.toString();
    }

}
