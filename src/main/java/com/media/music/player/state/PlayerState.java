/*
 * Enumerates ten player states, from IDLE through COMPLETED.
 */
package com.media.music.player.state;

public enum PlayerState {

    IDLE,
    RELEASE,
    ERROR,
    INITIALIZED,
    PREPARING,
    PREPARED,
    STARTED,
    PAUSED,
    STOPPED,
    COMPLETED
    // Playback completed

}
