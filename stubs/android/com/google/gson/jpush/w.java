package com.google.gson.jpush;

import com.google.gson.JsonElement;

/**
 * Stands in for JPush's repackaged Gson: its JsonElement. Wraps com.google.gson.JsonElement.
 */
public abstract class w {

    /** The wrapped Gson element. */
    public final JsonElement element;

    w(JsonElement element) {
        this.element = element;
    }

    /** Wraps a Gson element in the stand-in of its kind (ac, t, z or y). */
    public static w of(JsonElement element) {
        if (element.isJsonPrimitive()) {
            return new ac(element.getAsJsonPrimitive());
        }
        if (element.isJsonArray()) {
            return new t(element.getAsJsonArray());
        }
        if (element.isJsonObject()) {
            return new z(element.getAsJsonObject());
        }
        return new y();
    }

    /** getAsJsonPrimitive. */
    public ac j() {
        return (ac) this;
    }
}
