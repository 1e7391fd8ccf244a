package com.google.gson.jpush;

import com.google.gson.JsonPrimitive;

/**
 * Stands in for JPush's repackaged Gson: its JsonPrimitive. Wraps com.google.gson.JsonPrimitive.
 */
public final class ac extends w {

    private final JsonPrimitive primitive;

    public ac(JsonPrimitive primitive) {
        super(primitive);
        this.primitive = primitive;
    }

    /** isBoolean. */
    public boolean a() {
        return primitive.isBoolean();
    }

    /** getAsNumber. */
    public Number b() {
        return primitive.getAsNumber();
    }

    /** getAsString. */
    public String c() {
        return primitive.getAsString();
    }

    /** getAsBoolean. */
    public boolean g() {
        return primitive.getAsBoolean();
    }

    /** isNumber. */
    public boolean k() {
        return primitive.isNumber();
    }

    /** isString. */
    public boolean l() {
        return primitive.isString();
    }
}
