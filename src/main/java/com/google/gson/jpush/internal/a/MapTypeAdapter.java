package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.ac;
import com.google.gson.jpush.af;
import com.google.gson.jpush.al;
import com.google.gson.jpush.k;
import com.google.gson.jpush.t;
import com.google.gson.jpush.w;
import com.google.gson.jpush.z;
import com.google.gson.jpush.internal.ae;
import com.google.gson.jpush.internal.ag;
import com.google.gson.jpush.internal.u_2;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapts maps to JSON objects.
 *
 */
final class MapTypeAdapter<K, V> extends al {
    private static final String[] strings;
    final l factory;
    private final al<K> keyAdapter;
    private final al<V> valueAdapter;
    private final ae<? extends Map<K, V>> constructor;

    // Decodes the obfuscated string table
    static {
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

    public MapTypeAdapter(l factory, k context,
                          Type keyType, al keyAdapter, Type valueType, al valueAdapter,
                          ae constructor) {
        this.factory = factory;
        this.keyAdapter = new y<K>(context, keyAdapter, keyType);
        this.valueAdapter = new y<V>(context, valueAdapter, valueType);
        this.constructor = constructor;
    }

    @Override
    public final Object a(com.google.gson.jpush.b.a in) {
        com.google.gson.jpush.b.c peek = in.f();
        if (peek == com.google.gson.jpush.b.c.i) {
            in.j();
            return null;
        }

        Map<K, V> map = constructor.a();
        if (peek == com.google.gson.jpush.b.c.a) {
            in.a();
            while (in.e()) {
                in.a();
                K key = keyAdapter.a(in);
                V value = valueAdapter.a(in);
                V replaced = map.put(key, value);
                if (replaced != null) {
                    throw new af(strings[0] + key);
                }
                in.b();
            }
            in.b();
        } else {
            in.c();
            while (in.e()) {
                u_2.a_3.a(in);
                K key = keyAdapter.a(in);
                V value = valueAdapter.a(in);
                V replaced = map.put(key, value);
                if (replaced != null) {
                    throw new af(strings[0] + key);
                }
            }
            in.d();
        }
        return map;
    }

    @Override
    public final void a(com.google.gson.jpush.b.d out, Object o) throws IOException {
        Map<K, V> map = (Map<K, V>) o;
        if (map == null) {
            out.f();
        } else if (!factory.b_3) {
            out.d();
            for (Map.Entry<K, V> entry : map.entrySet()) {
                out.a(String.valueOf(entry.getKey()));
                valueAdapter.a(out, entry.getValue());
            }
            out.e();
        } else {
            List<w> keys = new ArrayList<w>(map.size());
            List<V> values = new ArrayList<V>(map.size());
            boolean hasComplexKeys = false;
            for (Map.Entry<K, V> entry : map.entrySet()) {
                w keyElement = keyAdapter.a(entry.getKey());
                keys.add(keyElement);
                values.add(entry.getValue());
                hasComplexKeys |= keyElement instanceof t
                        || keyElement instanceof z;
            }

            if (hasComplexKeys) {
                out.b();
                for (int i = 0, size = keys.size(); i < size; i++) {
                    out.b();
                    ag.a(keys.get(i), out);
                    valueAdapter.a(out, values.get(i));
                    out.c();
                }
                out.c();
            } else {
                out.d();
                for (int i = 0, size = keys.size(); i < size; i++) {
                    w keyElement = keys.get(i);
                    if (keyElement instanceof ac) {
                        ac primitive = keyElement.j();
                        if (primitive.k()) {
                            out.a(String.valueOf(primitive.b()));
                        } else if (primitive.a()) {
                            out.a(Boolean.toString(primitive.g()));
                        } else if (primitive.l()) {
                            out.a(primitive.c());
                        } else {
                            throw new AssertionError();
                        }
                    } else if (keyElement instanceof com.google.gson.jpush.y) {
                        out.a(strings[1]);
                    } else {
                        throw new AssertionError();
                    }
                    valueAdapter.a(out, values.get(i));
                }
                out.e();
            }
        }
    }
}
