package com.media.music.event;

import com.media.music.player.state.PlayerState;

/**
 * EventBus message carrying the player's new state.
 */
public class Holder {
    private PlayerState state;

    public Holder(PlayerState state) {
        this.state = state;
    }

    public PlayerState getTab() {
        return state;
    }
}
