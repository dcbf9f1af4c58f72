/*
 * The annotation is recorded in class files but cannot be read by reflection at runtime. It
 * applies to methods only, and value defaults to an empty string.
 */
package com.taobao.mtopfit;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * mtop的api定义注解，以POST发送
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface Post {
    String value() default "";
}
