package com.media.music.ui.base;

/**
 * Marker for the view side of a presenter: activities, fragments and their view interfaces.
 */
public interface BaseView {
}
