/*
 * Declares an empty domain class with no fields or methods.
 */
package com.raldetix.ttalbum.domain;

public class User {
}
