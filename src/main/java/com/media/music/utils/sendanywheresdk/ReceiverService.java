/*
 * A started service whose intent carries a transfer key in "key_extra". A background thread
 * receives that transfer into the public Music folder. The main thread then hands the file's path
 * to PrefsHelper.saveFolder, which has the media scanner index it and the library scanned again,
 * and stops the service. A null file or any exception instead shows the smartshare_failed toast
 * and stops the service.
 */
package com.media.music.utils.sendanywheresdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.media.music.utils.ToastUtils;
import com.media.music.utils.storage.PrefsHelper;
import com.mpmusicforme.R;
import com.sendanywhere.sdk.TransferService;
import com.utility.DebugLog;

import java.io.File;

/**
 * Smart Share's receiving side: fetches the file sent under the key in "key_extra" into the music
 * folder and brings it into the library as the folder watcher does with a new file.
 */
public class ReceiverService extends Service {

    public static void start(Context context, Intent intent) {
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String key = intent == null ? null : intent.getStringExtra("key_extra");
        Handler main = new Handler(Looper.getMainLooper());
        // The receive call blocks, so it runs on its own thread. The toast, the library scan and
        // stopSelf are posted back to the main looper.
        new Thread(() -> {
            try {
                File file = TransferService.receive(this, key,
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
                if (file == null) {
                    main.post(() -> onReceiveFailed());
                    return;
                }
                main.post(() -> {
                    PrefsHelper.saveFolder(this, file.getAbsolutePath());
                    stopSelf();
                });
            } catch (Exception e) {
                DebugLog.loge(e);
                main.post(() -> onReceiveFailed());
            }
        }).start();
        // A killed service is not restarted, so an interrupted transfer is not tried again.
        return START_NOT_STICKY;
    }

    private void onReceiveFailed() {
        ToastUtils.showToast(this, R.string.smartshare_failed);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
