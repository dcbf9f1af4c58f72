// Stands in for the platform interface that Fresco 0.x imports and newer Android releases dropped.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
