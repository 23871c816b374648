/*
 * Plays the packaged incoming_call sound on a loop while the service runs. IncommingCall starts it
 * once its screen is set up and stops it on accept, decline, finish or destroy, which stops and
 * releases the player.
 */
package com.fenrinix.holistal;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

public class BackgroundSoundService extends Service {
    MediaPlayer mediaPlayer;

    @Override
    public void onCreate() {
        super.onCreate();

        mediaPlayer = MediaPlayer.create(this, R.raw.incoming_call);
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(100, 100);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
                
        mediaPlayer.start();
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public void onDestroy() {
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    @Override
    public void onLowMemory() {
    }
}
