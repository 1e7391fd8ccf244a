package com.google.gson.jpush.b;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Stands in for JPush's repackaged Gson: its JsonWriter. Wraps com.google.gson.stream.JsonWriter.
 */
public class d {

    /** The wrapped Gson writer. */
    public final JsonWriter writer;

    public d(JsonWriter writer) {
        this.writer = writer;
    }

    /** name. */
    public void a(String name) throws IOException {
        writer.name(name);
    }

    /** beginArray. */
    public void b() throws IOException {
        writer.beginArray();
    }

    /** endArray. */
    public void c() throws IOException {
        writer.endArray();
    }

    /** beginObject. */
    public void d() throws IOException {
        writer.beginObject();
    }

    /** endObject. */
    public void e() throws IOException {
        writer.endObject();
    }

    /** nullValue. */
    public void f() throws IOException {
        writer.nullValue();
    }
}
