/*
 * Wraps a cross-process exclusive lock on one file using java.nio FileLock. The constructor makes
 * sure the file exists, and marks the locker unavailable if the file still does not exist after a
 * second creation attempt. acquireLock opens the file read-write, takes its channel and blocks in
 * lock(). releaseLock releases the lock, then closes the channel, then the file. The lock, channel
 * and randomAccessFile fields are filled by acquireLock and cleared by releaseLock, so calls
 * should alternate acquire then release. When the locker is unavailable, both methods do nothing
 * and return true.
 */
package com.alibaba.wireless.security.framework.filelock;

import android.content.Context;

import com.pnf.dex2jar;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileLocker {
    private FileChannel channel = null;
    private FileLock lock = null;
    private RandomAccessFile randomAccessFile = null;
    private File file = null;
    /**
     * Cleared only by the constructor. Once false, acquireLock and releaseLock skip all file work
     * and still return true.
     */
    private boolean available = true;

    // Creates the lock file, retrying once; locking is disabled if the file still does not exist.
    public FileLocker(Context context, String filePath) {
        try {
            this.file = new File(filePath);
            if (!this.file.exists())
                this.file.createNewFile();
        } catch (Exception e) {
            if (!this.file.exists())
                try {
                    this.file.createNewFile();
                } catch (Exception ex) {
                    if (!this.file.exists())
                        this.available = false;
                }
        }
    }


    public boolean acquireLock() {
        dex2jar.mark(dex2jar.check() ? 1 : 0);
        boolean lockResult = true;
        try {
            if (this.available) {
                if (this.file != null) {
                    this.randomAccessFile = new RandomAccessFile(this.file, "rw");
                    this.channel = this.randomAccessFile.getChannel();
                    // FileChannel.lock waits until no other process holds a lock on this file. If
                    // this same JVM already holds an overlapping lock, it throws
                    // OverlappingFileLockException, which the catch below turns into a false
                    // result.
                    this.lock = this.channel.lock();
                } else {
                    lockResult = false;
                }
            }
            return (lockResult);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (this.randomAccessFile != null) {
                    this.randomAccessFile.close();
                    this.randomAccessFile = null;
                    this.channel = null;
                }
            } catch (IOException ex) {
            }
        }
        return false;
    }

    public boolean releaseLock() {
        dex2jar.mark(dex2jar.check() ? 1 : 0);
        boolean is_success = true;
        if (this.available) {
            // Each release step has its own try, so a failure in one step does not stop the
            // channel or file from being closed. The result is false if any step threw.
            try {
                if (this.lock != null) {
                    this.lock.release();
                    this.lock = null;
                }
            } catch (IOException e) {
                is_success = false;
            }

            try {
                if (this.channel != null) {
                    this.channel.close();
                    this.channel = null;
                }
            } catch (IOException e) {
                is_success = false;
            }

            try {
                if (this.randomAccessFile != null) {
                    this.randomAccessFile.close();
                    this.randomAccessFile = null;
                }
            } catch (IOException e) {
                is_success = false;
            }
            return is_success;
        }
        return is_success;
    }
}
