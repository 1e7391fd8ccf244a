package com.google.gson.jpush;

import com.google.gson.JsonArray;

/**
 * Stands in for JPush's repackaged Gson: its JsonArray. Wraps com.google.gson.JsonArray.
 */
public final class t extends w {

    public t(JsonArray array) {
        super(array);
    }
}
