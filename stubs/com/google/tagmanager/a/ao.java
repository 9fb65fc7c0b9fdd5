package com.google.tagmanager.a;

/**
 * Stand-in for protobuf-lite's Parser (shrunk copy).
 */
public interface ao {

    /** parsePartialFrom(CodedInputStream, ExtensionRegistryLite) */
    ak a(j input, n extensionRegistry) throws ae;
}
