/*
 * Lifecycle contract that each presenter here implements: resume, pause and destory.
 */
package com.raldetix.ttalbum.presenter;

public interface Presenter {

    void resume();
    void pause();
    void destory();
}
