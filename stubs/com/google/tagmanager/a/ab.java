package com.google.tagmanager.a;

/**
 * Stand-in for protobuf-lite's Internal (shrunk copy).
 */
public final class ab {

    /** hashEnum: an enum value hashes to its position, the same on every run */
    public static int a(Enum<?> value) {
        // Protobuf hashes the enum's field number, not its ordinal.
        return value.ordinal();
    }
}
