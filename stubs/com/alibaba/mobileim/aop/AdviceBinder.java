/*
 * Stand-in for the IM chat kit's customisation registry (com.alibaba.mobileim.aop.AdviceBinder):
 * it keeps the advice class bound to each pointcut; the stand-in chat screen and notifications
 * create it (through its (Pointcut) constructor) when they need it.
 */
package com.alibaba.mobileim.aop;

import java.util.EnumMap;
import java.util.Map;

public final class AdviceBinder {
    private static final Map<PointCutEnum, Class<?>> ADVICES = new EnumMap<>(PointCutEnum.class);

    private AdviceBinder() {
    }

    public static synchronized void bindAdvice(PointCutEnum pointcut, Class<?> adviceClass) {
        ADVICES.put(pointcut, adviceClass);
    }

    public static synchronized Class<?> getAdviceClass(PointCutEnum pointcut) {
        return ADVICES.get(pointcut);
    }

    /** A new instance of the advice bound to the pointcut, or null when none is bound. */
    public static <T> T createAdvice(PointCutEnum pointcut, Class<T> type) {
        Class<?> adviceClass = getAdviceClass(pointcut);
        if (adviceClass == null) {
            return null;
        }
        try {
            return type.cast(adviceClass.getConstructor(Pointcut.class).newInstance(pointcut));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create advice " + adviceClass.getName(), e);
        }
    }
}
