/*
 * Renders the 4x1 card home-screen widget from the current song and the playback state.
 * updateWidget builds one RemoteViews and pushes it straight away with titles and buttons. It then
 * loads the cover on the main thread through Glide and pushes the same RemoteViews again once the
 * image or the fallback is ready. Image size and corner radius are read from resources once and
 * shared by all instances. The last Glide target is kept so that a newer update cancels an older
 * load.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.image.SongImages;
import com.media.music.pservices.appwidgets.base.BaseAppWidget;
import com.mpmusicforme.R;
import com.utility.DebugLog;

public class AppWidget_4x1_Card extends BaseAppWidget {

    /**
     * Lazily created singleton; getInstance is synchronized so concurrent first calls still create
     * only one.
     */
    private static AppWidget_4x1_Card instance;

    public static synchronized AppWidget_4x1_Card getInstance() {
        if (instance == null) instance = new AppWidget_4x1_Card();
        return instance;
    }

    @Override
    protected int[] getSizes() {
        // Order is width, height, columns: {350, 80, 4}.
        int columns = 4;
        int width = 350;
        int height = 80;
        return new int[]{width, height, columns};
    }

    @Override
    public int getLayoutId(Context context) {
        // Checks run in order, so a screen that passes the Note8 test uses that layout even if it
        // would also pass the later checks; the default card layout is the fallback.
        if (isNote8Screen(context)) return R.layout.app_widget_card_note8;
        else if (isS8Screen(context)) return R.layout.app_widget_card_s8;
        else if (isLargeScreen(context)) return R.layout.app_widget_card_lager;
        return R.layout.app_widget_card;
    }

    /**
     * Static pixel sizes, where 0 means not yet loaded; they are filled from dimens on the first
     * update that has a song.
     */
    private static int imageSize;
    private static float cornerRadius;
    /**
     * Holds the previous cover request so it can be cleared before a new one starts; without this,
     * a slow old load could overwrite a newer cover.
     */
    private Target<Bitmap> target;

    @Override
    public void updateWidget(final MusicService musicService, int[] appWidgetIds) {
        DebugLog.loge("app_widget_4x1_card");
        if (musicService == null) return;
        // Keeps the ids on the base class so later refreshes target the same widgets.
        this.widgetIds = appWidgetIds;

        final RemoteViews views = new RemoteViews(musicService.getPackageName(), getLayoutId(musicService));

        linkButtons(musicService, views);

        final boolean isPlaying = musicService.isPlaying();

        final Song song = PlayerPreferences.getCurrentSong(musicService);
        // A cursorId of -1 means no song is selected, which shows the message and hides the
        // controls.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Hides the title block only when both title and artist are empty; if either has text,
            // both lines are set.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setTextViewText(com.utility.R.id.text, getSongInfo(song));
            }

            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget :
                    R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // First push shows text and buttons immediately, without waiting for the cover to
            // load.
            pushUpdate(musicService, views, appWidgetIds);

            if (imageSize == 0) {
                imageSize = musicService.getResources().getDimensionPixelSize(R.dimen.app_widget_card_image_size);
            }
            if (cornerRadius == 0) {
                cornerRadius = musicService.getResources().getDimension(R.dimen.app_widget_card_radius);
            }

            final Context context = musicService.getApplicationContext();
            // Glide's into must be called on the main thread, so the load is posted there.
            musicService.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        Glide.clear(target);
                    }
                    // setThumbnail(true) makes SongImages load an AudioFileCover from the song's
                    // file path. The first build yields a SongRequest, and the second turns it
                    // into a Glide bitmap request.
                    target = SongImages.SongRequestBuilder.of(Glide.with(context), song)
                            .setThumbnail(true)
                            .build()
                            .build()
                            .centerCrop()
                            .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    // A failed load uses the default cover drawable instead.
                                    setBitmap(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    setBitmap(resource);
                                }

                                private void setBitmap(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        Bitmap defaultImage = BitmapFactory.decodeResource(context.getResources(),
                                                R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(com.utility.R.id.image, defaultImage);
                                    } else {
                                        Bitmap bitmapTrans = prepareBitmap(context.getResources(), bitmap);
                                        // Crops the prepared bitmap to imageSize squared with
                                        // cornerRadius rounding before setting it on the image
                                        // view.
                                        Bitmap roundedBitmap = createRoundedBitmap(bitmapTrans, imageSize, imageSize, cornerRadius, 0, cornerRadius, 0);
                                        views.setImageViewBitmap(com.utility.R.id.image, roundedBitmap);
                                    }
                                    // Second push so the widget shows the cover; the views still
                                    // hold the text set earlier.
                                    pushUpdate(musicService, views, appWidgetIds);
                                }

                            });
                }
            });
        }
        else {
            // No-song state: shows the message, hides the controls and pushes once with no image
            // load.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);

            pushUpdate(musicService, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetKey() {
        return "app_widget_4x1_card";
    }

    @Override
    public int getWidgetType() {
        // Numeric type id for this widget.
        return 1;
    }
}
