/*
 * One area with its own body-fat grading, Asia with code 1; every other code is graded as not
 * Asia.
 */
package com.qn.device.constant;

/**
 * Areas whose body-fat grading differs. Any other area code counts as not Asia.
 */
public enum QNAreaType {
    AreaTypeAsia(1);

    private final int code;

    QNAreaType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
