/*
 * Stand-in for the TLog remote-logging SDK (com.taobao.tao.log.LogLevel): levels, lowest first.
 */
package com.taobao.tao.log;

public enum LogLevel {
    V, D, I, W, E, L;

    /** Accepts a letter ("E") or a word ("ERROR"); an unknown name gives null. */
    static LogLevel parse(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        for (LogLevel level : values()) {
            if (level.name().charAt(0) == Character.toUpperCase(name.charAt(0))) {
                return level;
            }
        }
        return null;
    }
}
