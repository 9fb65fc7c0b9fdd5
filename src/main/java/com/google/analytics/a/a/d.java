/*
 * Builder for b. It holds pending values for f, g_2 and h in b_3, c and d, with their presence
 * bits in a, and it merges another b or a parsed stream into them; a() copies them into a new b.
 * e() returns the built message only when b.i() accepts it and otherwise throws bc. clone and the
 * copy methods build a b and merge it into a fresh builder.
 */
package com.google.analytics.a.a;

import com.google.tagmanager.a.ae;
import com.google.tagmanager.a.ak;
import com.google.tagmanager.a.al;
import com.google.tagmanager.a.bc;

/**
 * a holds the same presence bits 1, 2 and 4 as b.bitField0.
 */
public final class d extends com.google.tagmanager.a.u implements g {
    private int a;
    private int c;
    private int d;
    private e b_3;

    @Override
    public final com.google.tagmanager.a.b a(com.google.tagmanager.a.j input, com.google.tagmanager.a.n extensionRegistry) throws ae {
        return c(input, extensionRegistry);
    }

    @Override
    public final com.google.tagmanager.a.u a(com.google.tagmanager.a.s message) {
        return a((b) message);
    }

    @Override
    public final al b(com.google.tagmanager.a.j input, com.google.tagmanager.a.n extensionRegistry) throws ae {
        return c(input, extensionRegistry);
    }

    @Override
    public final com.google.tagmanager.a.s b() {
        return b.a();
    }

    @Override
    public final com.google.tagmanager.a.u c() {
        return g();
    }

    @Override
    public final Object clone() {
        return g();
    }

    @Override
    public final com.google.tagmanager.a.b d() {
        return g();
    }

    @Override
    public final ak e() {
        b built = a();
        if (built.i()) {
            return built;
        }
        throw new bc();
    }

    @Override
    public final ak m() {
        return b.a();
    }

    d() {
        // A new builder starts with e.NO_CACHE, matching b's default, and no presence bits set.
        this.b_3 = e.NO_CACHE;
    }

    private d g() {
        return new d().a(a());
    }

    public final b a() {
        // Values are copied whether or not their bit is set, so an unset field carries the
        // builder's current value; only the copied bits decide what b reports as present.
        b result = new b(this, (byte) 0);
        int from_bitField0 = this.a;
        int to_bitField0 = 0;
        if ((from_bitField0 & 1) == 1) {
            to_bitField0 = 0 | 1;
        }
        result.f = this.b_3;
        if ((from_bitField0 & 2) == 2) {
            to_bitField0 |= 2;
        }
        result.g_2 = this.c;
        if ((from_bitField0 & 4) == 4) {
            to_bitField0 |= 4;
        }
        result.h = this.d;
        result.bitField0 = to_bitField0;
        return result;
    }

    public final d a(b other) {
        // Merging the default instance changes nothing. Otherwise each field set in other
        // overwrites this builder's value and sets its bit, and unset fields leave existing values
        // alone.
        if (other != b.a()) {
            if (other.c()) {
                e value = other.d();
                // A field marked present but holding null is rejected.
                if (value == null) {
                    throw new NullPointerException();
                }
                this.a |= 1;
                this.b_3 = value;
            }
            if (other.e()) {
                this.a |= 2;
                this.c = other.f();
            }
            if (other.g()) {
                this.a |= 4;
                this.d = other.h();
            }
            a(h().a(other.unknownFields));
        }
        return this;
    }

    @Override
    public final boolean i() {
        return true;
    }

    private d c(com.google.tagmanager.a.j input, com.google.tagmanager.a.n extensionRegistry) throws ae {
        b parsedMessage = null;
        try {
            // Parses the stream with b's parser object b.a.
            parsedMessage = (b) b.a.a(input, extensionRegistry);
        } catch (ae e) {
            // keep whatever was parsed before the failure
            parsedMessage = (b) e.a();
            throw e;
        } finally {
            // parsedMessage stays null only when the parser threw something other than ae, and
            // then nothing is merged.
            if (parsedMessage != null) {
                a(parsedMessage);
            }
        }
        return this;
    }
}
