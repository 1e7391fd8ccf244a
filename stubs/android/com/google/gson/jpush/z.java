package com.google.gson.jpush;

import com.google.gson.JsonObject;

/**
 * Stands in for JPush's repackaged Gson: its JsonObject. Wraps com.google.gson.JsonObject.
 */
public final class z extends w {

    public z(JsonObject object) {
        super(object);
    }
}
