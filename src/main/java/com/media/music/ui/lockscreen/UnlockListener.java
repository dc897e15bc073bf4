/*
 * Callback the lock-screen view fires when the user taps to unlock.
 */
package com.media.music.ui.lockscreen;

public interface UnlockListener {
    void onUnlock();
}
