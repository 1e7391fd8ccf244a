package com.raldetix.ttalbum.data.global;

public class BuildConfig {
    public static final boolean DEBUG_MODE
            = true;
}
