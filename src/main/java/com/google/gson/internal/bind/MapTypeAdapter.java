/*
 * Converts between Java maps and JSON, using a key adapter and a value adapter that are each
 * wrapped so the runtime type of an element can pick a more specific adapter. read accepts two
 * shapes: a JSON object whose property names are read back as keys, or an array of two-element
 * [key, value] arrays, and it rejects a key seen twice. write emits a JSON object by default. When
 * the factory enables complex key serialization, write first turns every key into a tree and uses
 * the array-of-pairs shape only if some key became a JSON array or object. All fields are fixed
 * after construction.
 */
package com.google.gson.internal.bind;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapts maps to JSON objects.
 *
 */
final class MapTypeAdapter<K, V> extends TypeAdapter {
    /**
     * Holds two strings: slot 0 is prefixed to the key in the duplicate-key error, and slot 1 is
     * the property name written for a key whose tree is JSON null.
     */
    private static final String[] strings;
    /**
     * Used only for its complexMapKeySerialization flag, which write checks on every call.
     */
    final MapTypeAdapterFactory factory;
    private final TypeAdapter<K> keyAdapter;
    private final TypeAdapter<V> valueAdapter;
    private final ObjectConstructor<? extends Map<K, V>> constructor;

    // Decodes the obfuscated string table
    static {
        // The outer loop runs twice: the first pass fills slot 0 and moves on to slot 1, and the
        // second fills slot 1 and only then assigns the array to strings, so the field is set once
        // during class initialization, before read or write can use it.
        String[] decoded = new String[2];
        String encoded = "";
        int stage = -1;
        String[] result = decoded;
        int index = 0;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int skip;
            if (length <= 1) {
                pos = 0;
                skip = 0;
            } else {
                pos = 0;
                skip = 1;
            }
            while (true) {
                if (skip == 0) {
                    int keyPos = pos;
                    char[] buffer = chars;
                    while (true) {
                        char c = buffer[pos];
                        int key;
                        switch (keyPos % 5) {
                            case 0:
                                key = 62;
                                break;
                            case 1:
                                key = 90;
                                break;
                            case 2:
                                key = 114;
                                break;
                            case 3:
                                key = 95;
                                break;
                            default:
                                key = 9;
                                break;
                        }
                        buffer[pos] = (char) (key ^ c);
                        pos = keyPos + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyPos = pos;
                        pos = length;
                    }
                    skip = 1;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (stage) {
                        case 0:
                            decoded[index] = value;
                            strings = result;
                            break outer;
                        default:
                            decoded[index] = value;
                            encoded = "";
                            index = 1;
                            decoded = result;
                            stage = 0;
                            continue outer;
                    }
                }
                skip = 0;
            }
        }
    }

    /**
     * The raw key and value adapters are wrapped with their declared types here; constructor is
     * kept to build a fresh, empty map on each read.
     */
    public MapTypeAdapter(MapTypeAdapterFactory factory, Gson context,
                          Type keyType, TypeAdapter keyAdapter, Type valueType, TypeAdapter valueAdapter,
                          ObjectConstructor constructor) {
        this.factory = factory;
        this.keyAdapter = new TypeAdapterRuntimeTypeWrapper<K>(context, keyAdapter, keyType);
        this.valueAdapter = new TypeAdapterRuntimeTypeWrapper<V>(context, valueAdapter, valueType);
        this.constructor = constructor;
    }

    @Override
    public final Object read(JsonReader in) throws IOException {
        JsonToken peek = in.peek();
        // A JSON null yields a null map rather than an empty one, and the token is consumed so the
        // reader is left positioned after it.
        if (peek == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        Map<K, V> map = constructor.construct();
        // The array shape is what write produces for complex keys, e.g.
        // [[{"x":1},"a"],[{"x":2},"b"]]; any other token is treated as the start of an object, and
        // beginObject fails if it is not one.
        if (peek == JsonToken.BEGIN_ARRAY) {
            in.beginArray();
            while (in.hasNext()) {
                // Each pair must be its own array holding a key and then a value; the endArray
                // below fails if extra elements follow.
                in.beginArray();
                K key = keyAdapter.read(in);
                V value = valueAdapter.read(in);
                V replaced = map.put(key, value);
                // Duplicates are detected through the return value of put, so a repeated key whose
                // earlier value was null is overwritten rather than reported.
                if (replaced != null) {
                    throw new JsonSyntaxException(strings[0] + key);
                }
                in.endArray();
            }
            in.endArray();
        } else {
            in.beginObject();
            while (in.hasNext()) {
                // Turns the pending property name into a value token so keyAdapter can parse it
                // like any other value, for example an Integer key from the name "5".
                JsonReaderInternalAccess.INSTANCE.promoteNameToValue(in);
                K key = keyAdapter.read(in);
                V value = valueAdapter.read(in);
                V replaced = map.put(key, value);
                if (replaced != null) {
                    throw new JsonSyntaxException(strings[0] + key);
                }
            }
            in.endObject();
        }
        return map;
    }

    @Override
    public final void write(JsonWriter out, Object o) throws IOException {
        Map<K, V> map = (Map<K, V>) o;
        // A null map is written as JSON null.
        if (map == null) {
            out.nullValue();
        } else if (!factory.complexMapKeySerialization) {
            out.beginObject();
            for (Map.Entry<K, V> entry : map.entrySet()) {
                // In the simple form the name is the key's String.valueOf text, so a null key
                // becomes "null" and the key adapter is never used; only values go through
                // valueAdapter.
                out.name(String.valueOf(entry.getKey()));
                valueAdapter.write(out, entry.getValue());
            }
            out.endObject();
        } else {
            // Keys and values are collected into index-aligned lists because the output shape
            // cannot be chosen until every key has been converted.
            List<JsonElement> keys = new ArrayList<JsonElement>(map.size());
            List<V> values = new ArrayList<V>(map.size());
            boolean hasComplexKeys = false;
            for (Map.Entry<K, V> entry : map.entrySet()) {
                JsonElement keyElement = keyAdapter.toJsonTree(entry.getKey());
                keys.add(keyElement);
                values.add(entry.getValue());
                // A single key that becomes an array or object, such as a point serialized as
                // {"x":1,"y":2}, forces the array-of-pairs shape for the whole map.
                hasComplexKeys |= keyElement instanceof JsonArray
                        || keyElement instanceof JsonObject;
            }

            if (hasComplexKeys) {
                out.beginArray();
                for (int i = 0, size = keys.size(); i < size; i++) {
                    out.beginArray();
                    Streams.write(keys.get(i), out);
                    valueAdapter.write(out, values.get(i));
                    out.endArray();
                }
                out.endArray();
            } else {
                // Every key here is a primitive or null, so each is flattened to a property name:
                // the number 1.5 becomes "1.5", true becomes "true", and a string is used
                // unchanged.
                out.beginObject();
                for (int i = 0, size = keys.size(); i < size; i++) {
                    JsonElement keyElement = keys.get(i);
                    if (keyElement instanceof JsonPrimitive) {
                        JsonPrimitive primitive = keyElement.getAsJsonPrimitive();
                        if (primitive.isNumber()) {
                            out.name(String.valueOf(primitive.getAsNumber()));
                        } else if (primitive.isBoolean()) {
                            out.name(Boolean.toString(primitive.getAsBoolean()));
                        } else if (primitive.isString()) {
                            out.name(primitive.getAsString());
                        } else {
                            // Neither error branch is expected to run: a primitive holds a number,
                            // boolean or string, and array or object keys have already selected
                            // the array shape.
                            throw new AssertionError();
                        }
                    } else if (keyElement instanceof JsonNull) {
                        // A key whose tree is JSON null is named with strings[1].
                        out.name(strings[1]);
                    } else {
                        throw new AssertionError();
                    }
                    valueAdapter.write(out, values.get(i));
                }
                out.endObject();
            }
        }
    }
}
