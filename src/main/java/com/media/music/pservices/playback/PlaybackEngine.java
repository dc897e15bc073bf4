package com.media.music.pservices.playback;

/**
 * A player of one track at a time, with an optional next track chained for gapless playback.
 * AudioPlayer is the one implementation; MusicService drives it on its playback thread.
 */
public interface PlaybackEngine {

    /**
     * Prepares the track without starting it; false when it cannot be prepared.
     */
    boolean playTrack(String path);

    /**
     * Chains the track that follows when gapless playback is on; null drops the chained one.
     */
    void setNextTrack(String path);

    void setListener(PlaybackListener listener);

    boolean isReady();

    boolean play();

    void release();

    boolean pause();

    boolean isPlaying();

    /**
     * In ms, or -1 when unknown.
     */
    int getDuration();

    /**
     * In ms, or -1 when unknown.
     */
    int getCurrentPosition();

    int seekTo(int whereto);

    boolean setVolume(float volume);

    int getAudioSessionId();

    void startFadeOut();

    /**
     * Called on the thread that created the engine.
     */
    interface PlaybackListener {
        /**
         * The chained next track has taken over from the one that ended.
         */
        void onNextTrackStarted();

        /**
         * The track ended (or failed while playing) and no chained track followed.
         */
        void onPlaybackCompleted();
    }
}
