/*
 * Drives a two-row widget that shows the current song with elapsed time, total time and a progress
 * bar. Each updateWidget call does three things. It builds and pushes the full views through
 * buildViews. It starts a cover load through Glide on the UI thread. It then schedules a Handler
 * loop that rebuilds the views every 250 ms while the service reports playback. The cover callback
 * pushes a separate RemoteViews that carries only the image, and the single instance holds the
 * pending Glide target and the current refresh Runnable so each update can cancel the previous
 * ones.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.media.music.utils.AppUtils;
import com.mpmusicforme.R;
import com.utility.DebugLog;

public class AppWidget_4x2 extends BaseAppWidget {

    private static AppWidget_4x2 instance;

    /**
     * Cached cover size and card radius, read on first use; zero means not read yet.
     */
    private static int imageSize;
    private static float cornerRadius;
    /**
     * Glide target of the latest cover request, cleared before the next one starts.
     */
    private Target<Bitmap> imageTarget;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates the instance, so every
     * refresh tick runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The currently scheduled refresh loop, or null before the first update; it is replaced on
     * each updateWidget call.
     */
    private Runnable refreshRunnable = null;

    public static synchronized AppWidget_4x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x2();
        }
        return instance;
    }

    @Override
    public int getLayoutId(Context context) {
        if (isLargeScreen(context) || isLargeFontScale(context) || isLargeDisplayScale(context)) {
            return R.layout.app_widget_small_large;
        } else {
            return R.layout.app_widget_small;
        }
    }

    @Override
    public void updateWidget(final MusicService musicService, int[] appWidgetIds) {
        if (musicService == null) {
            return;
        }

        widgetIds = appWidgetIds;

        if (handler == null) {
            handler = new Handler();
        }

        // Pushes the text, progress and buttons right away, before any cover is loaded.
        buildViews(musicService, appWidgetIds);

        // Read again here for the cover request; unlike buildViews, no cursorId check guards the
        // load, so a cover is requested even when no song is selected.
        final Song song = PlayerPreferences.getCurrentSong(musicService);

        if (imageSize == 0) {
            imageSize = musicService.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
        }
        if (cornerRadius == 0) {
            cornerRadius = musicService.getResources().getDimension(R.dimen.app_widget_card_radius);
        }

        final Context appContext = musicService.getApplicationContext();
        musicService.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancels a cover load still in flight, so art for an earlier song cannot
                // overwrite a newer one.
                if (imageTarget != null) {
                    Glide.clear(imageTarget);
                }
                imageTarget = SongImages.SongRequestBuilder.of(Glide.with(appContext), song)
                        .setThumbnail(true)
                        .build()
                        .build()
                        .centerCrop()
                        .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                setBitmap(null);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                setBitmap(resource);
                            }

                            private void setBitmap(Bitmap bitmap) {
                                // A new RemoteViews holding only the image is pushed, not the one
                                // from buildViews, so this push does not redo the text or
                                // progress.
                                RemoteViews views = new RemoteViews(musicService.getPackageName(), getLayoutId(musicService));
                                if (bitmap == null) {
                                    views.setImageViewBitmap(R.id.image, BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget));
                                } else {
                                    bitmap = prepareBitmap(musicService.getResources(), bitmap);
                                    // Rounds the bitmap with cornerRadius in the first radius
                                    // argument and zero in the other three.
                                    views.setImageViewBitmap(R.id.image, createRoundedBitmap(bitmap, imageSize, imageSize, cornerRadius, 0, 0, 0));
                                }
                                pushUpdate(musicService, views, appWidgetIds);
                            }
                        });
            }
        });

        // Removing the old loop first keeps a single 250 ms chain alive; without it, each update
        // would start another chain and the ticks would multiply.
        if (refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }

        // Rebuilds the views every 250 ms while playing, keeping the progress current
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (musicService == null) {
                    return;
                }

                buildViews(musicService, appWidgetIds);

                // The chain reposts itself only while playing, so it stops on pause; the next
                // updateWidget call starts it again.
                if (musicService.isPlaying()) {
                    handler.postDelayed(this, 250);
                }
            }
        };

        handler.removeCallbacks(refreshRunnable);
        // The first tick comes after 250 ms, because buildViews above has already covered time
        // zero.
        handler.postDelayed(refreshRunnable, 250);
    }

    @Override
    protected int[] getSizes() {
        return new int[] {
                250, 200, 4
        };
    }

    /**
     * Builds the whole widget from the current service state and pushes it. It runs once per
     * update and again on every refresh tick, and it does no image work.
     */
    private void buildViews(MusicService musicService, int[] appWidgetIds) {
        DebugLog.loge("app_widget_small_4x2");
        if (musicService == null) {
            return;
        }

        widgetIds = appWidgetIds;
        final RemoteViews views = new RemoteViews(musicService.getPackageName(), getLayoutId(musicService));
        linkButtons(musicService, views);

        final Song song = PlayerPreferences.getCurrentSong(musicService);
        boolean isPlaying = musicService.isPlaying();

        // A cursorId of -1 means no current song; then only the message is shown and the control
        // area is hidden.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // When both title and artist are empty, the titles are hidden and the mode icons,
            // times and progress bar are not updated.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);

                views.setTextViewText(R.id.title, song.title);
                views.setTextViewText(R.id.text, song.artistName);

                // Only shuffle mode 1 shows the active icon.
                if (musicService.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }

                int repeatMode = musicService.getRepeatMode();
                // Repeat modes 0, 1 and 2 select the plain, repeat-all and repeat-one icons; other
                // values leave the icon unchanged.
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == 1) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == 2) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }

                // The end label reads song.duration, while the bar's percentage is taken against
                // the service's own duration value.
                int position = musicService.getSongProgressMillis();
                views.setTextViewText(R.id.endTime, AppUtils.formatTime(song.duration));
                views.setTextViewText(R.id.startTime, AppUtils.formatTime(position));
                // The bar's maximum is 100 and it is not indeterminate, so the value passed is
                // read as a percentage.
                views.setProgressBar(R.id.pb_playing_song, 100, AppUtils.getProgressPercent(position, musicService.getSongDurationMillis()), false);
            }

            // The play/pause icon follows isPlaying as it was read at the start of this build.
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
        return "app_widget_small_4x2";
    }

    @Override
    public int getWidgetType() {
        // Type 2 sets this widget apart from the classic (1) and 4x5 (5) widgets.
        return 2;
    }
}
