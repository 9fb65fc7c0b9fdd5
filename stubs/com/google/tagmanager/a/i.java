package com.google.tagmanager.a;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for protobuf-lite's ByteString.Output (shrunk copy): collects bytes into a g.
 */
public final class i extends ByteArrayOutputStream {

    /** toByteString */
    public final synchronized g a() {
        return new g(toByteArray());
    }
}
