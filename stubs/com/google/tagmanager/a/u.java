package com.google.tagmanager.a;

/**
 * Stand-in for protobuf-lite's GeneratedMessageLite.Builder (shrunk copy), which keeps the unknown
 * fields a message carries.
 */
public abstract class u extends b {

    private g unknownFields = g.a;

    /** mergeFrom(MessageType) */
    public abstract u a(s message);

    /** getDefaultInstanceForType */
    public abstract s b();

    /** clone */
    public abstract u c();

    /** getUnknownFields */
    public final g h() {
        return this.unknownFields;
    }

    /** setUnknownFields */
    public final u a(g unknownFields) {
        this.unknownFields = unknownFields;
        return this;
    }
}
