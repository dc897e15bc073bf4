package com.media.music.actions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;
import com.sendanywhere.sdk.TransferService;
import com.utility.DebugLog;

import java.io.File;

/**
 * Smart Share's sending side: hands a song file to the transfer service and shows the key that
 * receives it on another device.
 */
public class MusicLoader {
    private final Context context;

    public MusicLoader(Context context) {
        this.context = context;
    }

    public void shareFile(File file) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String key = TransferService.send(context, file);
                main.post(() -> ToastUtils.showToast(context,
                        context.getString(R.string.smartshare_key) + ": " + key));
            } catch (Exception e) {
                DebugLog.loge(e);
                main.post(() -> ToastUtils.showToast(context, R.string.smartshare_failed));
            }
        }).start();
    }
}
