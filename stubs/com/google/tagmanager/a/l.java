/*
 * Protobuf's CodedOutputStream buffers writes until flushed or full; this stub passes each byte to
 * the stream at once.
 */
package com.google.tagmanager.a;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for protobuf-lite's CodedOutputStream (shrunk copy), writing straight to its stream.
 */
public final class l {

    private final OutputStream output;

    private l(OutputStream output) {
        this.output = output;
    }

    /** newInstance(OutputStream) */
    public static l a(OutputStream output) {
        return new l(output);
    }

    /** writeRawVarint32 */
    public final void b(int value) throws IOException {
        while ((value & ~0x7F) != 0) {
            this.output.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        this.output.write(value);
    }

    /** writeRawByte */
    final void c(int value) throws IOException {
        this.output.write(value);
    }

    /** flush */
    public final void a() throws IOException {
        this.output.flush();
    }
}
