package com.pushtorefresh.storio.contentresolver.operations.delete;

/**
 * Stand-in for StorIO content-resolver 1.x's DeleteResult: how many rows a delete removed.
 */
public final class DeleteResult {

    private final int numberOfRowsDeleted;

    public DeleteResult(int numberOfRowsDeleted) {
        this.numberOfRowsDeleted = numberOfRowsDeleted;
    }

    public int numberOfRowsDeleted() {
        return numberOfRowsDeleted;
    }
}
