package com.google.gson.jpush;

import com.google.gson.JsonNull;

/**
 * Stands in for JPush's repackaged Gson: its JsonNull. Wraps com.google.gson.JsonNull.INSTANCE.
 */
public final class y extends w {

    public y() {
        super(JsonNull.INSTANCE);
    }
}
