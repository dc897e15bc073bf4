/*
 * Sets a song as the ringtone, first asking for permission to write system settings when it is
 * missing. The song is remembered while the request is pending, and onActivityResult retries it
 * once permission is granted.
 */
package com.media.music.actions;

import android.content.Context;
import android.content.Intent;

import com.media.music.data.models.Song;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

public class WriteSettingsHelper {
    private final Context context;
    private Song pendingSong;

    public WriteSettingsHelper(final Context context) {
        this.context = context;
    }

    public void setAsRingtone(final Song song) {
        if (!ToastUtils.canWriteSettings(context)) {
            pendingSong = song;
            ToastUtils.requestWriteSettings(context);
        } else {
            ToastUtils.setRingtone(context, song);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10 is handled, and the outcome is judged by checking the permission
        // again rather than by resultCode.
        if (requestCode == 10) {
            if (ToastUtils.canWriteSettings(context)) {
                if (pendingSong != null) {
                    setAsRingtone(pendingSong);
                }
            } else {
                ToastUtils.showToast(context, R.string.lbl_alert_write_settings_has_been_denied);
            }
        }
    }
}
