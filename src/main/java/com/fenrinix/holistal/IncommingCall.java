/*
 * Shows a full-screen incoming-call screen that can appear over the lock screen. It fills in the
 * caller name, clinic and photo from the launch intent's extras, starts the looping ringtone
 * service and offers accept and decline. Accept forwards the call extras to MainActivity, and
 * decline closes the screen. The static active flag and the finish extra let BackgroundModule
 * close an open screen, either through onNewIntent or through a fresh launch that closes itself in
 * onCreate.
 */
package com.fenrinix.holistal;

import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.net.URL;

public class IncommingCall extends AppCompatActivity {
    
    /**
     * Static, so BackgroundModule can check whether a call screen is showing. It becomes true only
     * once setup completes, and goes false on accept, decline, a finish request or destroy.
     */
    public static boolean active = false;

    @Override
    protected void onNewIntent(Intent intent) {
        // Only a finish request sent while the flag is set closes the screen; any other intent
        // reaching the top instance is ignored, so its extras never replace the call being shown.
        if (intent.getBooleanExtra("finish", false) && active) {
            active = false;
            stopService(new Intent(this, BackgroundSoundService.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A finish request that arrives as a new launch builds no UI, clears the flag and closes.
        if (!getIntent().getBooleanExtra("finish", false)) {

            setContentView(R.layout.activity_incomming_call);
            
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy); 
            // Loads the photo off the main thread; if the download or decoding fails, the view
            // receives null and shows no image.
            new DownloadImageTask(findViewById(R.id.user_image))
                .execute(getIntent().getStringExtra("profilePhoto"));

            ((TextView)findViewById(R.id.callerName)).setText(getIntent().getStringExtra("callerName"));
            ((TextView)findViewById(R.id.clinicName)).setText(getIntent().getStringExtra("clinicName"));

            findViewById(R.id.accept_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards conversation, initiator and uid, which MainActivity's delegate
                    // passes to JavaScript as launch props and which also let it show over the
                    // lock screen.
                    Intent launchActivity = new Intent(IncommingCall.this, MainActivity.class);
                    launchActivity.putExtra("conversation", getIntent().getStringExtra("conversation"));
                    launchActivity.putExtra("initiator", getIntent().getStringExtra("initiator"));
                    launchActivity.putExtra("uid", getIntent().getStringExtra("uid"));
                    launchActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(launchActivity);
                    // Clearing the flag after launching stops hideIncommingCall from sending
                    // further finish requests for this call.
                    active = false;
                    stopService(new Intent(IncommingCall.this, BackgroundSoundService.class));
                }
            });

            findViewById(R.id.decline_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    active = false;
                    stopService(new Intent(IncommingCall.this, BackgroundSoundService.class));
                    finish();
                }
            });

            // setShowWhenLocked and setTurnScreenOn exist from API 27; older versions get the same
            // effect through window flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
                setTurnScreenOn(true);
            } else {
                getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                );
            }

            // Dismiss lockscreen (requires Android 8.0+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                keyguardManager.requestDismissKeyguard(this, /* dismissKeyguardCallback = */ null);
            }
            // The call rings until it is accepted, declined, hidden or the screen is destroyed.
            startService(new Intent(this, BackgroundSoundService.class));
            active = true;
        } else {

            active = false;
            stopService(new Intent(this, BackgroundSoundService.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers removal by the system or by task clearing, where neither button handler ran, so
        // the ringtone can't keep playing without a screen.
        active = false;
        stopService(new Intent(this, BackgroundSoundService.class));
    }

    /**
     * Fetches a bitmap from the first URL passed to execute and hands it to the image view on the
     * main thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
    
        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }
    
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap icon = null;
            // A null or malformed URL, a network failure or an unreadable stream lands in the
            // catch, and the task then returns null.
            try (InputStream in = new URL(urldisplay).openStream()) {
                icon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return icon;
        }
    
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
