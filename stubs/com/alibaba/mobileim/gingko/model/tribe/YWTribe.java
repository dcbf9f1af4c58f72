/*
 * Stand-in for an IM group (com.alibaba.mobileim.gingko.model.tribe.YWTribe).
 */
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribe {
    private final String tribeName;

    public YWTribe(String tribeName) {
        this.tribeName = tribeName;
    }

    public String getTribeName() {
        return tribeName;
    }
}
