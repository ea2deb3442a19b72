/*
 * Shape codes: 0 for none and 1 for slim, combined with UserGoal to choose an algorithm.
 */
package com.qn.device.constant;

/**
 * The user's body shape. Together with UserGoal it selects the algorithm (AlgorithmUtils).
 */
public enum UserShape {
    SHAPE_NONE(0),
    SHAPE_SLIM(1);

    private final int code;

    UserShape(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
