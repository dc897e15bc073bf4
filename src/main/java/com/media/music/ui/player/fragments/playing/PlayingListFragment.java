/*
 * Hosts the queue screen inside the player: a RecyclerView fed by PlayingAdapter over a local copy
 * of PlaybackController's songs. When its view is created, the fragment registers as a playback
 * listener on the hosting PlayerActivity and as an EventBus subscriber. It undoes both in h(),
 * together with the view bindings. Every playback callback except onServiceStateChanged rebuilds
 * the list through refreshSongList. A Holder event instead hands the adapter PlaybackController's
 * queue and scrolls to the current song.
 */
package com.media.music.ui.player.fragments.playing;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.media.music.event.Holder;
import com.media.music.data.models.Song;
import com.media.music.pservices.PlaybackController;
import com.media.music.pservices.PlaybackListener;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.player.PlayerActivity;
import com.mpmusicforme.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingListFragment extends BaseFragment implements PlaybackListener {

    @BindView(R.id.rv_playing_songs)
    RecyclerView rvPlayingSongs;

    private Unbinder unbinder;
    private Context context;
    private PlayingAdapter adapter;

    /**
     * Owned by the fragment and given to the adapter by reference, so refreshSongList refills it
     * in place instead of creating a new list.
     */
    private List<Song> songs = new ArrayList<>();

    public static PlayingListFragment newInstance() {
        Bundle args = new Bundle();
        PlayingListFragment fragment = new PlayingListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_playing_songs, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Paired with the unregister call in h().
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((PlayerActivity) context).addPlaybackListener(this);
        // Fills the list at once so the queue shows before any playback callback arrives.
        refreshSongList();

        // Keep the current song in view when the list height changes moderately
        rvPlayingSongs.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Positive when the list got shorter. Only a change strictly between 50 and 200
                // pixels counts: a 120 px change scrolls the current song to the top, while a 40
                // px or 300 px change leaves the scroll alone. Position 0 never scrolls.
                int heightDiff = oldBottom - bottom;
                if (Math.abs(heightDiff) > 50 && Math.abs(heightDiff) < 200 && PlaybackController.getCurrentPosition() > 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(PlaybackController.getCurrentPosition(), 0);
                }
            }
        });
    }

    private void refreshSongList() {
        // Copies PlaybackController's songs into the same list object, so the adapter sees the new
        // contents without a new reference.
        songs.clear();
        songs.addAll(PlaybackController.getPlayingQueue());

        // The adapter and layout manager are created once; later calls only redraw.
        if (adapter == null) {
            adapter = new PlayingAdapter(context, songs);
            rvPlayingSongs.setLayoutManager(new LinearLayoutManager(context));
            rvPlayingSongs.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
        int position = PlaybackController.getCurrentPosition();
        // Scrolls only in shuffle mode 0 with the current position above 0, and only when one of
        // the layout manager's two checks against position + 1 and position - 1 holds. For
        // example, position 0 or any shuffle mode other than 0 never scrolls.
        if (PlaybackController.getShuffleMode() == 0
                && position > 0
                && (layoutManager.findLastVisibleItemPosition() < position + 1
                || layoutManager.findFirstVisibleItemPosition() > position - 1)) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * A service state change leaves the list as is; every other playback callback below rebuilds
     * it.
     */
    @Override
    public void onServiceDisconnected() {}

    @Override
    public void onMediaStoreChanged() {
        refreshSongList();
    }

    @Override
    public void onShuffleModeChanged() {
        refreshSongList();
    }

    @Override
    public void onRepeatModeChanged() {
        refreshSongList();
    }

    @Override
    public void onPlayStateChanged() {
        refreshSongList();
    }

    @Override
    public void onQueueChanged() {
        refreshSongList();
    }

    @Override
    public void onPlayingMetaChanged() {
        refreshSongList();
    }

    @Override
    public void onServiceConnected() {
        refreshSongList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Holder holder) {
        // Takes getQueue here, where refreshSongList takes getSongs.
        adapter.setSongs(PlaybackController.getPlayingQueue());
        adapter.notifyDataSetChanged();
        // rvPlayingSongs is null once the bindings are cleared, so the scroll is skipped then.
        if (rvPlayingSongs != null && PlaybackController.getCurrentPosition() > 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(PlaybackController.getCurrentPosition(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls rvPlayingSongs; the listener and EventBus registrations made when the
        // view was created are removed right after.
        unbinder.unbind();
        ((PlayerActivity) context).removePlaybackListener(this);
        EventBus.getDefault().unregister(this);
    }
}
