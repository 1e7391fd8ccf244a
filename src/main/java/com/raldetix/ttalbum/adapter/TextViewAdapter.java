package com.raldetix.ttalbum.adapter;

/** The type of UserFeedbackActivity's adapter field, which is never set or used. */
public class TextViewAdapter {
}
