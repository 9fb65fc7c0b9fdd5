package com.google.tagmanager.a;

import java.io.IOException;

/**
 * Stand-in for protobuf-lite's AbstractMessageLite.Builder (shrunk copy).
 */
public abstract class b implements al {

    /** mergeFrom(CodedInputStream, ExtensionRegistryLite) */
    public abstract b a(j input, n extensionRegistry) throws IOException;

    /** clone */
    public abstract b d();
}
