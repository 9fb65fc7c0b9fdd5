package com.google.tagmanager.a;

/**
 * Stand-in for protobuf-lite's MutableMessageLite (shrunk copy); b.java only declares a field of
 * this type.
 */
public interface an {
}
