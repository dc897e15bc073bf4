/*
 * Drives the largest widget, which adds the queue position, times and a progress bar to the
 * current song and shows a full-size cover. updateWidget pushes the text and buttons once through
 * buildViews and then starts a Handler loop. Each tick, 250 ms apart, rebuilds the views, clears
 * any pending Glide request and loads the cover again at the smaller screen dimension, and the
 * loop reposts itself only while playing. The cover therefore first appears one tick after an
 * update, and each image push uses a fresh RemoteViews that holds only the image.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.media.music.data.models.Song;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.image.SongImages;
import com.media.music.pservices.appwidgets.base.BaseAppWidget;
import com.media.music.pservices.util.DisplayUtils;
import com.media.music.utils.AppUtils;
import com.mpmusicforme.R;
import com.utility.DebugLog;

public class AppWidget_4x5 extends BaseAppWidget {

    private static AppWidget_4x5 instance;

    /**
     * Glide target of the latest cover request; since every tick starts a request, it is cleared
     * each time.
     */
    private Target<Bitmap> imageTarget;

    /**
     * Bound to the Looper of the thread that creates the instance; all ticks run there.
     */
    private Handler handler = new Handler();
    /**
     * The currently scheduled loop, replaced on each updateWidget call.
     */
    private Runnable refreshRunnable = null;

    public static synchronized AppWidget_4x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x5();
        }
        return instance;
    }

    @Override
    public int getLayoutId(Context context) {
        // Always the same layout, unlike the other two widgets, which switch on screen and font
        // scale.
        return R.layout.app_widget_big;
    }

    @Override
    public void updateWidget(final com.media.music.pservices.MusicService musicService, int[] appWidgetIds) {
        DebugLog.loge("app_widget_big_4x5");
        if (musicService == null) {
            return;
        }

        widgetIds = appWidgetIds;

        if (handler == null) {
            handler = new Handler();
        }

        // Immediate push of the text and buttons; no cover is requested until the first tick.
        buildViews(musicService, appWidgetIds);

        // Removes the previous chain so only one loop runs at a time.
        if (refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }

        // Rebuilds the views and reloads the cover every 250 ms while playing
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (musicService == null) {
                    return;
                }

                // Refreshes the times, progress and queue position on every tick.
                buildViews(musicService, appWidgetIds);

                final Song song = PlayerPreferences.getCurrentSong(musicService);
                // The cover size is the smaller of the width and height, for example 1080 for a
                // 1080 by 2340 screen, so the square target fits in either orientation.
                Point screenSize = DisplayUtils.getScreenSize(musicService);
                final int imageSize = Math.min(screenSize.x, screenSize.y);

                final Context applicationContext = musicService.getApplicationContext();

                musicService.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancels the previous tick's request if it is still loading, so requests
                        // from successive ticks do not stack up.
                        if (imageTarget != null) {
                            Glide.clear(imageTarget);
                        }
                        imageTarget = SongImages.SongRequestBuilder.of(Glide.with(applicationContext), song)
                                .setThumbnail(true)
                                .build()
                                .build()
                                .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        setBitmap(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        setBitmap(null);
                                    }

                                    private void setBitmap(Bitmap bitmap) {
                                        // A fresh RemoteViews with only the image, so this push
                                        // leaves the text from buildViews alone.
                                        RemoteViews views = new RemoteViews(musicService.getPackageName(), getLayoutId(musicService));
                                        if (bitmap == null) {
                                            views.setImageViewBitmap(R.id.image, BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.ic_cover_widget));
                                        } else {
                                            // The bitmap is used as loaded, without the prepare
                                            // and rounding steps the smaller widgets apply.
                                            views.setImageViewBitmap(R.id.image, bitmap);
                                        }
                                        pushUpdate(musicService, views, appWidgetIds);
                                    }
                                });
                    }
                });

                // Reposts only while playing; after a pause the cover and text stop refreshing
                // until the next updateWidget call.
                if (musicService.isPlaying()) {
                    handler.postDelayed(this, 250);
                }
            }
        };

        handler.removeCallbacks(refreshRunnable);
        // The first tick comes 250 ms after the immediate build above.
        handler.postDelayed(refreshRunnable, 250);
    }

    @Override
    protected int[] getSizes() {
        return new int[] {
                250, 350, 4
        };
    }

    /**
     * Has no null check of its own; its only caller has already returned on a null service.
     */
    private void buildViews(com.media.music.pservices.MusicService musicService, int[] appWidgetIds) {
        final RemoteViews views = new RemoteViews(musicService.getPackageName(), getLayoutId(musicService));

        linkButtons(musicService, views);
        boolean isPlaying = musicService.isPlaying();
        final Song song = PlayerPreferences.getCurrentSong(musicService);
        // A cursorId of -1 means no current song; then only the message is shown.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Title and text are hidden one by one, and the position, times, progress and mode
            // icons are set only in the else branch.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.title, View.GONE);
                views.setViewVisibility(R.id.text, View.GONE);
            } else {
                views.setViewVisibility(R.id.title, View.VISIBLE);
                views.setViewVisibility(R.id.text, View.VISIBLE);

                views.setTextViewText(R.id.title, song.title);
                // The int addition runs before the string concatenation, so index 0 in a 12-song
                // queue reads 1/12.
                views.setTextViewText(R.id.position, musicService.getPosition() + 1 + "/" + musicService.getPlayingQueue().size());
                views.setTextViewText(R.id.text, getSongInfo(song));

                int position = musicService.getSongProgressMillis();
                views.setTextViewText(R.id.endTime, AppUtils.formatTime(song.duration));
                views.setTextViewText(R.id.startTime, AppUtils.formatTime(position));
                // Unlike the 4x2 widget, the percentage is taken against song.duration, the same
                // value the end label shows.
                views.setProgressBar(R.id.pb_playing_song, 100, AppUtils.getProgressPercent(position, song.duration), false);

                // Only shuffle mode 1 shows the active icon.
                if (musicService.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }

                int repeatMode = musicService.getRepeatMode();
                // Repeat modes 0, 1 and 2 select the plain, repeat-all and repeat-one icons; any
                // other value leaves the icon unchanged.
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == 1) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == 2) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }
            }

            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            pushUpdate(musicService, views, appWidgetIds);
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(musicService, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetKey() {
        return "app_widget_big_4x5";
    }

    @Override
    public int getWidgetType() {
        // Type 5 sets this widget apart from the classic (1) and 4x2 (2) widgets.
        return 5;
    }
}
