package com.google.tagmanager.a;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for protobuf-lite's CodedInputStream (shrunk copy), reading a stream of protocol buffer
 * wire format.
 */
public final class j {

    private final InputStream input;

    public j(InputStream input) {
        this.input = input;
    }

    private int readByte() throws IOException {
        int value = this.input.read();
        if (value == -1) {
            throw new ae("The input ended in the middle of a field.");
        }
        return value;
    }

    // copies the varint's bytes to copy when it is not null
    private long readVarint(l copy) throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            int value = readByte();
            if (copy != null) {
                copy.c(value);
            }
            result |= (long) (value & 0x7F) << shift;
            if ((value & 0x80) == 0) {
                return result;
            }
        }
        throw new ae("Malformed varint.");
    }

    /** readTag: 0 at the end of the input */
    public final int a() throws IOException {
        // A zero tag byte also gives 0 here and so reads as the end, where protobuf throws
        // InvalidProtocolBufferException.
        int first = this.input.read();
        if (first == -1) {
            return 0;
        }
        return (first & 0x80) == 0 ? first : (first & 0x7F) | (int) (readVarint(null) << 7);
    }

    /** readInt32 */
    public final int d() throws IOException {
        return (int) readVarint(null);
    }

    /** readEnum */
    public final int h() throws IOException {
        return (int) readVarint(null);
    }

    /** skipField, copying the field to output; false at an end-group tag */
    final boolean skip(int tag, l output) throws IOException {
        int wireType = tag & 7;
        if (wireType == 4) {
            return false;
        }
        output.b(tag);
        if (wireType == 0) {
            readVarint(output);
        } else if (wireType == 3) {
            // Unlike protobuf, the end-group tag's field number is not checked here, and input
            // that ends inside the group ends it quietly instead of throwing.
            for (int next = a(); next != 0 && skip(next, output); next = a()) {
            }
            output.b(tag + 1);
        } else if (wireType == 1 || wireType == 2 || wireType == 5) {
            long length = wireType == 1 ? 8 : wireType == 5 ? 4 : readVarint(output);
            for (long k = 0; k < length; k++) {
                output.c(readByte());
            }
        } else {
            throw new ae("Protocol message tag had invalid wire type.");
        }
        return true;
    }
}
