package com.google.tagmanager.a;

/**
 * Stand-in for protobuf-lite's UninitializedMessageException (shrunk copy).
 */
public class bc extends RuntimeException {

    public bc() {
        super("Message was missing required fields.");
    }
}
