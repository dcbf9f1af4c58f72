/*
 * Stand-in for the framework's hidden com.android.internal.util.Predicate, gone from the SDK the
 * tests run on; Fresco 0.10's image pipeline still names it.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
