package com.media.music.event;

/**
 * EventBus message telling the presenters that something of the given type changed.
 */
public class Event {
    private EventType type;

    public Event(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }
}
