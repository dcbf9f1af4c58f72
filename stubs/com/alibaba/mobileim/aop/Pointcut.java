/*
 * Stand-in for the IM chat kit's pointcut type (com.alibaba.mobileim.aop.Pointcut): the hook an
 * advice class is created for.
 */
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
