package com.google.tagmanager.a;

/**
 * Stand-in for protobuf-lite's MessageLite, in the shrunk copy that com/google/analytics/a/a/b.java
 * was built against.
 */
public interface ak {

    /** toBuilder */
    al k();

    /** newBuilderForType */
    al l();

    /** getDefaultInstanceForType */
    ak m();

    /** getParserForType */
    ao b();

    /** isInitialized */
    boolean i();
}
