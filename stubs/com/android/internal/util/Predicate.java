/*
 * Stand-in for the platform's hidden com.android.internal.util.Predicate, which Fresco 0.10 is
 * built against and which newer Android releases (and so Robolectric's SDK 35) no longer have.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
