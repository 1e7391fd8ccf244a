package com.google.gson.jpush;

import com.google.gson.JsonParseException;

/**
 * Stands in for JPush's repackaged Gson: its JsonSyntaxException. Extends
 * com.google.gson.JsonParseException (Gson's JsonSyntaxException is final).
 */
public final class af extends JsonParseException {

    public af(String message) {
        super(message);
    }
}
