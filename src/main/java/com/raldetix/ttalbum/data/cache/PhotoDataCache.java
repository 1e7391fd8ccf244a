package com.raldetix.ttalbum.data.cache;

/**
 * Reports the data as expired once more than {@code EXPIRED_TIME} has passed since the last update.
 */
public class PhotoDataCache {

    private long lastUpdateTime = 0;
    private long EXPIRED_TIME = 10 * 60 * 1000; // 10mins

    private boolean expired = false;

    public boolean isExpired() {
        long currTime = System.currentTimeMillis();
        // lastUpdateTime starts at 0, so the first call reports expired. setUpdated resets the
        // flag and the time.
        if (currTime - lastUpdateTime > EXPIRED_TIME) {
            expired = true;
        }
        return expired;
    }

    public void setExpired() {
        expired = true;
    }

    /**
     * Marks the data as just updated: fresh until EXPIRED_TIME has passed or setExpired is called.
     */
    public void setUpdated() {
        lastUpdateTime = System.currentTimeMillis();
        expired = false;
    }

    /**
     * Seconds are multiplied in int, so values above 2147483 overflow before widening.
     */
    public void setExpiredTime(int time) {
        // time is given in seconds
        EXPIRED_TIME = time * 1000;
    }
}
