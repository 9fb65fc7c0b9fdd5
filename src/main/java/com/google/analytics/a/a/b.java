/*
 * A message class with three optional fields, f, g_2 and h, whose presence is tracked in
 * bitField0. d builds and merges it. The private stream constructor reads tagged values until tag
 * 0 or a tag the inherited handler refuses, and keeps unrecognised data in unknownFields. equals
 * and hashCode consider a field only when its presence bit is set. A shared default instance c
 * holds the defaults from n and is returned by a() and m().
 */
package com.google.analytics.a.a;

import com.google.tagmanager.a.ab;
import com.google.tagmanager.a.ae;
import com.google.tagmanager.a.ak;
import com.google.tagmanager.a.al;
import com.google.tagmanager.a.an;
import com.google.tagmanager.a.ao;

import java.io.IOException;

/**
 * bitField0 holds presence bits 1, 2 and 4 for f, g_2 and h.
 */
public final class b extends com.google.tagmanager.a.s implements g {
    /**
     * Parser object; d.c hands its input stream to this object's a method.
     */
    public static ao a = new c();
    private static volatile an k = null;
    /**
     * Default instance; the static block runs n() on it so its fields hold the defaults.
     */
    private static final b c = new b();
    /**
     * Cached result of i(): -1 means not yet checked, 1 means initialized.
     */
    private byte i = -1;
    private int j = -1;
    /**
     * Unrecognised data from parsing; d.a(b) passes it on when merging this message.
     */
    final com.google.tagmanager.a.g unknownFields;
    int bitField0;
    e f;
    int g_2;
    int h;

    static {
        c.n();
    }

    /**
     * The byte argument only selects this overload; the call delegates to the private stream
     * constructor.
     */
    b(com.google.tagmanager.a.j input, com.google.tagmanager.a.n extensionRegistry, byte b) {
        this(input, extensionRegistry);
    }

    /**
     * Builder path: only unknown fields are taken here, and d.a() copies the field values and
     * presence bits afterwards.
     */
    b(com.google.tagmanager.a.u builder, byte b) {
        super((byte) 0);
        this.unknownFields = builder.h();
    }

    @Override
    public final al k() {
        return j();
    }

    @Override
    public final al l() {
        return new d();
    }

    @Override
    public final ak m() {
        return c;
    }

    private b() {
        this.unknownFields = com.google.tagmanager.a.g.a;
    }

    public static b a() {
        return c;
    }

    private b(com.google.tagmanager.a.j input, com.google.tagmanager.a.n extensionRegistry) {
        try {
            // Defaults are set first, so fields missing from the input keep them.
            n();
            com.google.tagmanager.a.i extensions = com.google.tagmanager.a.g.i();
            com.google.tagmanager.a.l output = com.google.tagmanager.a.l.a(extensions);
            boolean done = false;
            try {
                while (!done) {
                    // Tag 0 ends the input; each known tag sets its presence bit before storing
                    // the value, so c(), e() and g() report it.
                    int tag = input.a();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            // If e.a returns null, f keeps its default and bit 1 stays clear.
                            int rawValue = input.h();
                            e value = e.a(rawValue);
                            if (value == null) {
                                // unknown enum values are kept as unknown fields
                                output.b(tag);
                                output.b(rawValue);
                                break;
                            } else {
                                this.bitField0 |= 1;
                                this.f = value;
                                break;
                            }
                        case 16:
                            this.bitField0 |= 2;
                            this.g_2 = input.d();
                            break;
                        case 24:
                            this.bitField0 |= 4;
                            this.h = input.d();
                            break;
                        default:
                            // Any other tag goes to the inherited a method with the output and
                            // registry; a false result ends the loop just as tag 0 does.
                            if (a(input, output, extensionRegistry, tag)) {
                                break;
                            }
                            done = true;
                            break;
                    }
                }
            } catch (ae e) {
                // The error carries this partly built message, which is how d.c recovers the
                // fields read before the failure.
                throw e.a(this);
            } catch (IOException e) {
                throw new ae(e.getMessage()).a(this);
            } finally {
                try {
                    output.a();
                } catch (IOException e) {
                } finally {
                    // Runs on failure too, so unknownFields holds whatever unknown fields were collected.
                    this.unknownFields = extensions.a();
                }
                t();
            }
        } catch (Throwable th) {
            // Rethrows checked exceptions unchanged through the generic helper below.
            throw rethrow(th);
        }
    }

    @Override
    public final ao b() {
        return a;
    }

    /**
     * Presence bit 1 for f; d() returns f even when this is false, which is then the default.
     */
    public final boolean c() {
        return (this.bitField0 & 1) == 1;
    }

    public final e d() {
        return this.f;
    }

    /**
     * Presence bit 2 for g_2; f() returns 0 when it is unset.
     */
    public final boolean e() {
        return (this.bitField0 & 2) == 2;
    }

    public final int f() {
        return this.g_2;
    }

    /**
     * Presence bit 4 for h; h() returns 0 when it is unset.
     */
    public final boolean g() {
        return (this.bitField0 & 4) == 4;
    }

    public final int h() {
        return this.h;
    }

    /**
     * Field defaults: f is e.NO_CACHE, and g_2 and h are 0.
     */
    private void n() {
        this.f = e.NO_CACHE;
        this.g_2 = 0;
        this.h = 0;
    }

    @Override
    public final boolean i() {
        // The check runs once: the first call stores 1 in i, and later calls return true only
        // while i still holds 1.
        boolean initialized = true;
        byte state = this.i;
        if (state != -1) {
            if (state != 1) {
                initialized = false;
            }
        } else {
            this.i = (byte) 1;
        }
        return initialized;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects of any other class go to the inherited equals.
        if (!(obj instanceof b)) {
            return super.equals(obj);
        }
        b other = (b) obj;
        // Presence must match before values are compared, and an unset field's value is ignored,
        // so two messages that differ only in an absent field's stored value compare equal.
        boolean result = c() == other.c();
        if (c()) {
            result = result && this.f == other.f;
        }
        result = result && e() == other.e();
        if (e()) {
            result = result && this.g_2 == other.g_2;
        }
        result = result && g() == other.g();
        if (g()) {
            result = result && this.h == other.h;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // memoizedHashCode caches the hash, with 0 meaning not yet computed. A hash that works out to 0 is
        // therefore recomputed on every call.
        if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
        }
        // Each set field mixes in its field number and value. For example, with only h = 5 set,
        // the running hash becomes ((base*37)+3)*53+5, and then unknownFields is added after a
        // multiplication by 29.
        int hashCode = b.class.hashCode() + 779;
        if (c()) {
            hashCode = (((hashCode * 37) + 1) * 53) + ab.a(this.f);
        }
        if (e()) {
            hashCode = (((hashCode * 37) + 2) * 53) + this.g_2;
        }
        if (g()) {
            hashCode = (((hashCode * 37) + 3) * 53) + this.h;
        }
        int result = (hashCode * 29) + this.unknownFields.hashCode();
        this.memoizedHashCode = result;
        return result;
    }

    /**
     * Returns a new builder seeded with the set fields of prototype.
     */
    public static d a(b prototype) {
        return new d().a(prototype);
    }

    /**
     * Returns a new builder seeded with this message's set fields.
     */
    public final d j() {
        return new d().a(this);
    }

    // lets the constructor pass on checked parse errors without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
