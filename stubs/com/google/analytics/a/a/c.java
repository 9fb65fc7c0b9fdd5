package com.google.analytics.a.a;

import com.google.tagmanager.a.ae;
import com.google.tagmanager.a.ak;
import com.google.tagmanager.a.ao;
import com.google.tagmanager.a.j;
import com.google.tagmanager.a.n;

/**
 * Stand-in for the generated parser of message b (a protobuf-lite AbstractParser): reads a b.
 */
final class c implements ao {

    @Override
    public final ak a(j input, n extensionRegistry) throws ae {
        return new b(input, extensionRegistry, (byte) 0);
    }
}
