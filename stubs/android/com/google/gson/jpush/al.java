package com.google.gson.jpush;

import com.google.gson.JsonIOException;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.jpush.b.a;
import com.google.gson.jpush.b.d;

import java.io.IOException;

/**
 * Stands in for JPush's repackaged Gson: its TypeAdapter (com.google.gson.TypeAdapter). The tree
 * step writes through Gson's JsonTreeWriter.
 */
public abstract class al<T> {

    /** read. */
    public abstract T a(a in);

    /** write. */
    public abstract void a(d out, T value) throws IOException;

    /** toJsonTree. */
    public final w a(T value) {
        JsonTreeWriter writer = new JsonTreeWriter();
        try {
            a(new d(writer), value);
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
        return w.of(writer.get());
    }
}
