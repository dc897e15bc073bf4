package com.media.music.ui.settings;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.media.music.data.local.prefs.PlayerPreferences;
import com.mpmusicforme.R;

/**
 * Asks for the shortest duration, in seconds, of the songs that stay listed. OK stores it and hands
 * the listener the button, whose tag holds the duration in milliseconds; Cancel only hands it on.
 */
public class ChooseTimeToHideSongDialog extends DialogFragment {
    private View.OnClickListener onButtonClickListener;

    public void setOnButtonClickListener(View.OnClickListener listener) {
        this.onButtonClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_time_hide_song, container, false);
        NumberPicker picker = view.findViewById(R.id.np_hide_song_seconds);
        picker.setMinValue(1);
        picker.setMaxValue(300);
        picker.setValue((int) (PlayerPreferences.getDurationHideSong(getContext()) / 1000));
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            long duration = picker.getValue() * 1000L;
            PlayerPreferences.setDurationHideSong(getContext(), duration);
            v.setTag(duration);
            onButton(v);
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(this::onButton);
        return view;
    }

    private void onButton(View v) {
        if (onButtonClickListener != null) {
            onButtonClickListener.onClick(v);
        }
        dismiss();
    }
}
