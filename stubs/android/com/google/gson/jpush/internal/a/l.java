package com.google.gson.jpush.internal.a;

/**
 * Stands in for JPush's repackaged Gson: its MapTypeAdapterFactory
 * (com.google.gson.internal.bind.MapTypeAdapterFactory), only its complexMapKeySerialization flag.
 * Wraps nothing.
 */
public final class l {

    /** complexMapKeySerialization: write maps with array or object keys as arrays of entries. */
    final boolean b_3;

    public l(boolean complexMapKeySerialization) {
        this.b_3 = complexMapKeySerialization;
    }
}
