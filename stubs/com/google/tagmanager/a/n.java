package com.google.tagmanager.a;

/**
 * Stand-in for protobuf-lite's ExtensionRegistryLite (shrunk copy); the messages here have no
 * extensions, so it is only passed along.
 */
public class n {
}
