package com.google.gson.jpush.internal;

import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.JsonReaderInternalAccess;

import java.io.IOException;

/**
 * Stands in for JPush's repackaged Gson: its JsonReaderInternalAccess, with a_3 as INSTANCE.
 * Hands on to com.google.gson.internal.JsonReaderInternalAccess.
 */
public class u_2 {

    public static final u_2 a_3 = new u_2();

    /** promoteNameToValue: the next object name is then read as a value. */
    public void a(com.google.gson.jpush.b.a in) {
        try {
            JsonReaderInternalAccess.INSTANCE.promoteNameToValue(in.reader);
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
