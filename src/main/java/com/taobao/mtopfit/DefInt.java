/*
 * Marks a method parameter with an int value. CLASS retention keeps it in class files but not in
 * runtime reflection.
 */
package com.taobao.mtopfit;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 为参数指定int值
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.PARAMETER)
public @interface DefInt {
    int value();
}
