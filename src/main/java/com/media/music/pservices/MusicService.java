package com.media.music.pservices;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.media.music.data.AppDatabase;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.DaoSession;
import com.media.music.data.models.History;
import com.media.music.data.models.PlayedPosition;
import com.media.music.data.models.PlayedPositionDao;
import com.media.music.data.models.Song;
import com.media.music.event.Holder;
import com.media.music.player.state.PlayerState;
import com.media.music.pservices.appwidgets.base.BaseAppWidget;
import com.media.music.pservices.playback.PlaybackEngine;
import com.media.music.ui.main.MainActivity;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Plays the queue. The queue, the position and the modes live on the main thread; the
 * AudioPlayer is created and driven on the playback thread, where its callbacks arrive too.
 */
public class MusicService extends Service implements PlaybackEngine.PlaybackListener, SensorEventListener {
    public static final String PLAY_STATE_CHANGED = "com.media.music.mp3.musicplayer.playstatechanged";
    public static final String META_CHANGED = "com.media.music.mp3.musicplayer.metachanged";
    public static final String QUEUE_CHANGED = "com.media.music.mp3.musicplayer.queuechanged";
    public static final String SHUFFLE_MODE_CHANGED = "com.media.music.mp3.musicplayer.shufflemodechanged";
    public static final String REPEAT_MODE_CHANGED = "com.media.music.mp3.musicplayer.repeatmodechanged";
    public static final String MEDIA_STORE_CHANGED = "com.media.music.mp3.musicplayer.mediastorechanged";

    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "playback";

    private final IBinder binder = new MusicBinder();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private HandlerThread playerThread;
    private Handler playerHandler;
    private AudioPlayer player;

    /** The queue in the order it was opened, and in the order it plays (shuffled or not). */
    private List<Song> originalQueue = new ArrayList<>();
    private List<Song> playingQueue = new ArrayList<>();
    private int position = -1;
    private int shuffleMode;
    private int repeatMode;
    /** Tracks in a row that could not be prepared; the queue stops when all of them failed. */
    private int failedTracks;
    private long lastShakeTime;

    private final Runnable pauseTask = () -> {
        player.pause();
        runOnUiThread(() -> {
            savePlayedPosition(player.getCurrentPosition());
            notifyPlayStateChanged(PlayerState.PAUSED);
        });
    };

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        playerThread = new HandlerThread("PlaybackThread");
        playerThread.start();
        playerHandler = new Handler(playerThread.getLooper());
        // MediaPlayer reports on the looper of the thread that creates it.
        CountDownLatch created = new CountDownLatch(1);
        playerHandler.post(() -> {
            player = new AudioPlayer(this);
            player.setListener(this);
            created.countDown();
        });
        try {
            created.await();
        } catch (InterruptedException ignored) {
        }
        setShakeEnabled(PlayerPreferences.isOnOffShakeHand(this));
        registerReceiver(widgetUpdateReceiver, new IntentFilter("com.media.music.mp3.musicplayer.appwidgetupdate"));
        ((AudioManager) getSystemService(AUDIO_SERVICE)).registerMediaButtonEventReceiver(
                new ComponentName(this, MediaButtonIntentReceiver.class));
        // A new service has no queue: the saved current song, which the widgets show, is opened.
        Song saved = PlayerPreferences.getCurrentSong(this);
        if (saved.cursorId != -1) {
            openQueue(Collections.singletonList(saved), 0, false);
        }
    }

    /**
     * A widget's configure screen or provider asks for the live state of the named widget.
     */
    private final BroadcastReceiver widgetUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseAppWidget.updateWidgets(MusicService.this, intent.getStringExtra("com.media.music.mp3.musicplayerapp_widget_name"),
                    intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The actions of MediaButtonIntentReceiver, of the widget buttons and of the sleep timer.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // bindToService starts it without an action; an action may come through
        // startForegroundService, so the service goes foreground at once.
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        startForeground(NOTIFICATION_ID, buildNotification());
        switch (intent.getAction()) {
            case "com.media.music.mp3.musicplayer.togglepause":
                if (isPlaying()) {
                    pause();
                } else {
                    play();
                }
                break;
            case "com.media.music.mp3.musicplayer.play":
                play();
                break;
            case "com.media.music.mp3.musicplayer.pause":
                pause();
                break;
            case "com.media.music.mp3.musicplayer.skip":
                playNextSong(true);
                break;
            case "com.media.music.mp3.musicplayer.rewind":
                back();
                break;
            case "com.media.music.mp3.musicplayer.toggleshuffle":
                setShuffleMode(1 - shuffleMode);
                break;
            case "com.media.music.mp3.musicplayer.cyclerepeat":
                cycleRepeatMode();
                break;
            case "com.media.music.mp3.musicplayer.stop":
            case "com.media.music.mp3.musicplayer.quitservice":
                quit();
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        setShakeEnabled(false);
        unregisterReceiver(widgetUpdateReceiver);
        ((AudioManager) getSystemService(AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(
                new ComponentName(this, MediaButtonIntentReceiver.class));
        playerHandler.removeCallbacksAndMessages(null);
        playerHandler.post(() -> player.release());
        playerThread.quitSafely();
        super.onDestroy();
    }

    public void runOnUiThread(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getSongProgressMillis() {
        return player.getCurrentPosition();
    }

    public int getSongDurationMillis() {
        return player.getDuration();
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    /**
     * The index of the current song in the playing queue.
     */
    public int getPosition() {
        return position;
    }

    public List<Song> getPlayingQueue() {
        return playingQueue;
    }

    public Song getCurrentSong() {
        return position >= 0 && position < playingQueue.size()
                ? playingQueue.get(position) : PlaybackController.getDefaultSong();
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    /**
     * Makes the songs the queue and opens the one at startPosition; in shuffle mode that song
     * comes first and the others follow in random order.
     */
    public void openQueue(List<Song> songs, int startPosition, boolean startPlaying) {
        originalQueue = new ArrayList<>(songs);
        playingQueue = new ArrayList<>(songs);
        if (shuffleMode == 1) {
            Collections.swap(playingQueue, 0, startPosition);
            Collections.shuffle(playingQueue.subList(1, playingQueue.size()));
            startPosition = 0;
        }
        notifyChange(QUEUE_CHANGED);
        openTrack(startPosition, startPlaying);
    }

    public void playSongAt(int position) {
        openTrack(position, true);
    }

    /**
     * Puts the song right after the current one.
     */
    public void playNext(Song song) {
        playingQueue.add(position + 1, song);
        originalQueue.add(originalQueue.indexOf(getCurrentSong()) + 1, song);
        notifyChange(QUEUE_CHANGED);
    }

    public void addToQueue(Song song) {
        playingQueue.add(song);
        originalQueue.add(song);
        notifyChange(QUEUE_CHANGED);
    }

    /**
     * Takes every queue entry of a deleted song out of the queue; when it was the current one, the
     * song now in its place is opened.
     */
    public void removeSong(Song song) {
        originalQueue.removeAll(Collections.singleton(song));
        if (!playingQueue.contains(song)) {
            return;
        }
        boolean current = song.equals(getCurrentSong());
        for (int index = playingQueue.lastIndexOf(song); index >= 0; index = playingQueue.lastIndexOf(song)) {
            playingQueue.remove(index);
            if (index < position) {
                position--;
            }
        }
        notifyChange(QUEUE_CHANGED);
        if (current) {
            openTrack(Math.min(position, playingQueue.size() - 1), isPlaying());
        }
    }

    /**
     * Opens the song at that index of the playing queue and, when asked, starts it from its
     * remembered position.
     */
    private void openTrack(int newPosition, boolean startPlaying) {
        if (newPosition < 0 || newPosition >= playingQueue.size()) {
            return;
        }
        // A paused or ended song has saved its position already.
        if (isPlaying()) {
            savePlayedPosition(player.getCurrentPosition());
        }
        position = newPosition;
        Song song = playingQueue.get(position);
        String nextPath = getNextPath();
        long playedPosition = getPlayedPosition(song);
        notifyChange(META_CHANGED);
        playerHandler.removeCallbacks(pauseTask);
        playerHandler.post(() -> {
            if (!player.playTrack(song.data)) {
                runOnUiThread(this::onTrackFailed);
                return;
            }
            player.setNextTrack(nextPath);
            player.seekTo((int) playedPosition);
            if (startPlaying && player.play()) {
                runOnUiThread(() -> {
                    failedTracks = 0;
                    addToHistory(song);
                    notifyPlayStateChanged(PlayerState.STARTED);
                });
            }
        });
    }

    /**
     * A file that cannot be prepared is passed over like a track that ended, unless no track of
     * the queue could be prepared.
     */
    private void onTrackFailed() {
        ToastUtils.showToast(this, R.string.unplayable_file);
        if (++failedTracks < playingQueue.size()) {
            moveOn();
        } else {
            failedTracks = 0;
            notifyPlayStateChanged(PlayerState.ERROR);
        }
    }

    /**
     * The index after the current one: with force (a skip) it wraps around whatever the repeat
     * mode; otherwise repeat one stays, repeat all wraps and repeat off ends with -1 (as does an
     * empty queue).
     */
    private int getNextPosition(boolean force) {
        if (!force && repeatMode == 2) {
            return position;
        }
        if (position + 1 < playingQueue.size()) {
            return position + 1;
        }
        return (force || repeatMode == 1) && !playingQueue.isEmpty() ? 0 : -1;
    }

    public void playNextSong(boolean force) {
        openTrack(getNextPosition(force), true);
    }

    /**
     * The previous song, from the first one the last.
     */
    public void back() {
        openTrack(position > 0 ? position - 1 : playingQueue.size() - 1, true);
    }

    public void play() {
        if (position < 0 && !playingQueue.isEmpty()) {
            openTrack(0, true);
            return;
        }
        playerHandler.removeCallbacks(pauseTask);
        playerHandler.post(() -> {
            if (player.isReady() && player.play()) {
                runOnUiThread(() -> notifyPlayStateChanged(PlayerState.STARTED));
            }
        });
    }

    /**
     * With fade volume on, the player fades out first (AudioPlayer skips the fade on tracks of
     * 10 s or less) and pauses when the fade has run.
     */
    public void pause() {
        boolean fade = PlayerPreferences.isOnOffFadeVolume(this) && player.getDuration() > 10 * 1000;
        playerHandler.removeCallbacks(pauseTask);
        if (fade) {
            playerHandler.post(() -> player.startFadeOut());
        }
        playerHandler.postDelayed(pauseTask, fade ? 5000 : 0);
    }

    public void seek(int millis) {
        playerHandler.post(() -> player.seekTo(millis));
    }

    public void setShuffleMode(int shuffleMode) {
        this.shuffleMode = shuffleMode;
        Song current = getCurrentSong();
        playingQueue = new ArrayList<>(originalQueue);
        if (shuffleMode == 1) {
            playingQueue.remove(current);
            Collections.shuffle(playingQueue);
            if (position >= 0) {
                playingQueue.add(0, current);
            }
        }
        position = playingQueue.indexOf(current);
        notifyChange(SHUFFLE_MODE_CHANGED);
        notifyChange(QUEUE_CHANGED);
        updateNextTrack();
    }

    /**
     * Off, all, one, off.
     */
    public void cycleRepeatMode() {
        repeatMode = (repeatMode + 1) % 3;
        notifyChange(REPEAT_MODE_CHANGED);
        updateNextTrack();
    }

    private void updateNextTrack() {
        String nextPath = getNextPath();
        playerHandler.post(() -> player.setNextTrack(nextPath));
    }

    /**
     * The file that follows the current one without a skip, or null when none does.
     */
    private String getNextPath() {
        int next = getNextPosition(false);
        return next < 0 ? null : playingQueue.get(next).data;
    }

    /**
     * Stops playback and the service, as the sleep timer asks.
     */
    private void quit() {
        playerHandler.removeCallbacks(pauseTask);
        playerHandler.post(() -> {
            player.pause();
            runOnUiThread(() -> {
                savePlayedPosition(player.getCurrentPosition());
                notifyPlayStateChanged(PlayerState.STOPPED);
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
                stopSelf();
            });
        });
    }

    /**
     * The chained track plays already: only the state follows it.
     */
    @Override
    public void onNextTrackStarted() {
        runOnUiThread(() -> {
            savePlayedPosition(0);
            position = getNextPosition(false);
            addToHistory(playingQueue.get(position));
            notifyChange(META_CHANGED);
            updateNextTrack();
        });
    }

    @Override
    public void onPlaybackCompleted() {
        runOnUiThread(() -> {
            savePlayedPosition(0);
            moveOn();
        });
    }

    private void moveOn() {
        int next = getNextPosition(false);
        if (next < 0) {
            notifyPlayStateChanged(PlayerState.COMPLETED);
        } else {
            openTrack(next, true);
        }
    }

    private void addToHistory(Song song) {
        AppDatabase.getInstance().getGreenDAOHelper().getDaoSession().getHistoryDao()
                .insert(new History(song.getId(), System.currentTimeMillis()));
    }

    /**
     * Keeps where the current song stopped while that setting is on; 0 forgets it.
     */
    private void savePlayedPosition(int millis) {
        Song song = getCurrentSong();
        if (!PlayerPreferences.isSavePlayedSong(this) || song.getId() == null) {
            return;
        }
        PlayedPositionDao dao = AppDatabase.getInstance().getGreenDAOHelper().getDaoSession().getPlayedPositionDao();
        dao.queryBuilder().where(PlayedPositionDao.Properties.SongId.eq(song.getId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        if (millis > 0) {
            dao.insert(new PlayedPosition(null, song.getId(), millis));
        }
    }

    private long getPlayedPosition(Song song) {
        if (!PlayerPreferences.isSavePlayedSong(this)) {
            return 0;
        }
        DaoSession daoSession = AppDatabase.getInstance().getGreenDAOHelper().getDaoSession();
        PlayedPosition played = daoSession.getPlayedPositionDao().queryBuilder()
                .where(PlayedPositionDao.Properties.SongId.eq(song.getId())).unique();
        return played == null ? 0 : played.getPosition();
    }

    private void notifyPlayStateChanged(PlayerState state) {
        EventBus.getDefault().post(new Holder(state));
        notifyChange(PLAY_STATE_CHANGED);
    }

    /**
     * Sends one of the six broadcasts; a new song is saved as the current one first.
     */
    void notifyChange(String what) {
        if (META_CHANGED.equals(what)) {
            PlayerPreferences.setCurrentSong(this, getCurrentSong());
        }
        if (META_CHANGED.equals(what) || PLAY_STATE_CHANGED.equals(what)) {
            updateNotification();
            BaseAppWidget.updateAllWidgets(this);
        } else if (REPEAT_MODE_CHANGED.equals(what) || SHUFFLE_MODE_CHANGED.equals(what)) {
            BaseAppWidget.updateAllWidgets(this);
        }
        sendBroadcast(new Intent(what));
    }

    private Notification buildNotification() {
        Song song = getCurrentSong();
        Intent intent = new Intent(this, MainActivity.class);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.play)
                .setContentTitle(song.title)
                .setContentText(song.artistName)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, 0))
                .build();
    }

    /**
     * Foreground while playing; when paused the notification stays but can be swiped away.
     */
    private void updateNotification() {
        if (isPlaying()) {
            startForeground(NOTIFICATION_ID, buildNotification());
        } else {
            stopForeground(false);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
        }
    }

    public void setShakeEnabled(boolean enabled) {
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.unregisterListener(this);
        if (enabled) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * A shake of more than 2.7 g skips to the next song, at most once a second.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        if (Math.sqrt(x * x + y * y + z * z) > 2.7 && now - lastShakeTime > 1000) {
            lastShakeTime = now;
            playNextSong(true);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
