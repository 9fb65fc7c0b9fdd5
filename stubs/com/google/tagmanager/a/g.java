package com.google.tagmanager.a;

import java.util.Arrays;

/**
 * Stand-in for protobuf-lite's ByteString (shrunk copy): an unchangeable run of bytes.
 */
public final class g {

    /** EMPTY */
    public static final g a = new g(new byte[0]);

    private final byte[] bytes;

    g(byte[] bytes) {
        this.bytes = bytes;
    }

    /** newOutput */
    public static i i() {
        return new i();
    }

    /** concat */
    public final g a(g other) {
        byte[] joined = Arrays.copyOf(this.bytes, this.bytes.length + other.bytes.length);
        System.arraycopy(other.bytes, 0, joined, this.bytes.length, other.bytes.length);
        return new g(joined);
    }

    /**
     * Equal contents hash alike, but equals stays identity here; protobuf's ByteString compares
     * bytes.
     */
    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.bytes);
    }
}
