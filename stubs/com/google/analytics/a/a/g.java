package com.google.analytics.a.a;

/**
 * Stand-in for the generated OrBuilder interface that message b and its builder d implement; they
 * call nothing through it.
 */
public interface g {
}
