package com.google.gson.jpush.internal;

/**
 * Stands in for JPush's repackaged Gson: its ObjectConstructor
 * (com.google.gson.internal.ObjectConstructor), which makes a new empty instance.
 */
public interface ae<T> {

    /** construct. */
    T a();
}
