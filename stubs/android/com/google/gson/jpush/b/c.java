package com.google.gson.jpush.b;

/**
 * Stands in for JPush's repackaged Gson: its JsonToken. The constants follow
 * com.google.gson.stream.JsonToken's order (a BEGIN_ARRAY ... i NULL, j END_DOCUMENT).
 */
public enum c {
    a, b, c, d, e, f, g, h, i, j
}
