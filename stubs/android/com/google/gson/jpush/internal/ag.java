package com.google.gson.jpush.internal;

import com.google.gson.internal.Streams;
import com.google.gson.jpush.w;

import java.io.IOException;

/**
 * Stands in for JPush's repackaged Gson: its Streams. Hands on to com.google.gson.internal.Streams.
 */
public final class ag {

    private ag() {
    }

    /** write: writes the element to the writer. */
    public static void a(w element, com.google.gson.jpush.b.d out) throws IOException {
        Streams.write(element.element, out.writer);
    }
}
