package com.google.tagmanager.a;

import java.io.IOException;

/**
 * Stand-in for protobuf-lite's MessageLite.Builder (shrunk copy).
 */
public interface al {

    /** mergeFrom(CodedInputStream, ExtensionRegistryLite) */
    al b(j input, n extensionRegistry) throws IOException;

    /** build */
    ak e();

    /** getDefaultInstanceForType */
    ak m();

    /** isInitialized */
    boolean i();
}
