/*
 * Checked exception whose only constructor sets its message to the class name.
 */
package com.raldetix.ttalbum.data.exception;

public class MemImageCacheUpdatingException extends Exception {
    public MemImageCacheUpdatingException() {
        super("MemImageCacheUpdatingException");
    }
}
