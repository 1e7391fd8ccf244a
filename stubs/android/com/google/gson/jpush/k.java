package com.google.gson.jpush;

/**
 * Stands in for JPush's repackaged Gson: the Gson object (com.google.gson.Gson). The map adapter
 * only passes it on, so it wraps nothing and has no members.
 */
public final class k {
}
