package com.google.tagmanager.a;

import java.io.IOException;

/**
 * Stand-in for protobuf-lite's InvalidProtocolBufferException (shrunk copy): a parse error that
 * carries the message read so far.
 */
public class ae extends IOException {

    private ak unfinishedMessage;

    public ae(String description) {
        super(description);
    }

    /** setUnfinishedMessage */
    public final ae a(ak message) {
        this.unfinishedMessage = message;
        return this;
    }

    /** getUnfinishedMessage */
    public final ak a() {
        return this.unfinishedMessage;
    }
}
