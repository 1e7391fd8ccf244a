package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.k;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Stands in for JPush's repackaged Gson: its TypeAdapterRuntimeTypeWrapper
 * (com.google.gson.internal.bind.TypeAdapterRuntimeTypeWrapper). Wraps nothing: it always uses the
 * declared adapter, with no choice of an adapter by runtime type.
 */
final class y<T> extends al<T> {

    private final al<T> delegate;

    y(k context, al<T> delegate, Type type) {
        this.delegate = delegate;
    }

    @Override
    public T a(com.google.gson.jpush.b.a in) {
        return delegate.a(in);
    }

    @Override
    public void a(com.google.gson.jpush.b.d out, T value) throws IOException {
        delegate.a(out, value);
    }
}
