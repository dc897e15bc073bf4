package com.media.music.ui.custom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.media.music.pservices.PlaybackController;

/**
 * Invisible screen that StartupReceiver opens at boot: it binds the music service, so the service
 * starts from the foreground, and closes as soon as the service is connected.
 */
public class BindServiceActivity extends Activity {

    private PlaybackController.ServiceToken serviceToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceToken = PlaybackController.bindToService(this, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                finish();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        PlaybackController.unbindFromService(serviceToken);
        super.onDestroy();
    }
}
