package com.google.tagmanager.a;

import java.io.IOException;

/**
 * Stand-in for protobuf-lite's GeneratedMessageLite (shrunk copy), the base of generated messages.
 */
public abstract class s implements ak {

    /** memoizedHashCode: 0 until hashCode has run */
    protected int memoizedHashCode;

    protected s() {
    }

    /**
     * GeneratedMessageLite(Builder): the byte only separates this overload.
     */
    protected s(byte fromBuilder) {
    }

    /** parseUnknownField: keeps the field in output; false at an end-group tag */
    protected boolean a(j input, l output, n extensionRegistry, int tag) throws IOException {
        return input.skip(tag, output);
    }

    /** makeExtensionsImmutable: a message without extensions has nothing to freeze */
    protected void t() {
    }
}
