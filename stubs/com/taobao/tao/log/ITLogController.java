/*
 * Stand-in for the TLog remote-logging SDK (com.taobao.tao.log): the controller of the log level.
 */
package com.taobao.tao.log;

public interface ITLogController {
    void setLogLevel(String level);
}
