package com.google.analytics.a.a;

/**
 * Stand-in for the generated protobuf-lite enum of message b's field 1 (its cache option).
 */
public enum e {
    NO_CACHE(1);

    private final int number;

    e(int number) {
        this.number = number;
    }

    /** valueOf(int): null for a number no value has */
    public static e a(int number) {
        for (e value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }
}
