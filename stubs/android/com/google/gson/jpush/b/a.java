package com.google.gson.jpush.b;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Stands in for JPush's repackaged Gson: its JsonReader. Wraps com.google.gson.stream.JsonReader;
 * an IOException comes out as Gson's JsonSyntaxException.
 */
public class a {

    /** The wrapped Gson reader. */
    public final JsonReader reader;

    public a(JsonReader reader) {
        this.reader = reader;
    }

    /** beginArray. */
    public void a() {
        try {
            reader.beginArray();
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
    }

    /** endArray. */
    public void b() {
        try {
            reader.endArray();
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
    }

    /** beginObject. */
    public void c() {
        try {
            reader.beginObject();
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
    }

    /** endObject. */
    public void d() {
        try {
            reader.endObject();
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
    }

    /** hasNext. */
    public boolean e() {
        try {
            return reader.hasNext();
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
    }

    /** peek. */
    public c f() {
        try {
            return c.values()[reader.peek().ordinal()];
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
    }

    /** nextNull. */
    public void j() {
        try {
            reader.nextNull();
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
