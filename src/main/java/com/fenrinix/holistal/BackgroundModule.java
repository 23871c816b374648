/*
 * Exposes to React Native JavaScript a set of calls that post, clear and open an incoming-call
 * alert. showLocalNotification builds a high-priority call notification on the
 * "local_notifications" channel. Its full-screen intent opens IncommingCall and its Accept action
 * opens MainActivity, each carrying the call's extras. showIncommingCall opens IncommingCall
 * directly with the same extras. clearLocalNotification and showLocalNotification share one
 * notification id, so a new alert replaces the previous one and a clear removes it, while
 * hideIncommingCall reads the static IncommingCall.active flag to decide whether to send a finish
 * request.
 */
package com.fenrinix.holistal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.IllegalViewOperationException;

public class BackgroundModule extends ReactContextBaseJavaModule {

    public BackgroundModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // The name under which JavaScript finds this module among the native modules; renaming it
        // breaks every JavaScript caller.
        return "BackgroundModule";
    }

    /**
     * Builds alarm-usage audio attributes and registers a high-importance channel whose sound is
     * the packaged incoming_call raw resource. showLocalNotification calls it first, so the
     * channel exists before anything is posted on it; below API 26 it does nothing, since channels
     * don't exist there.
     */
    private void createNotificationChannel() {
        ReactApplicationContext context = getReactApplicationContext();
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes att = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Must equal the channel id the builder uses in showLocalNotification, or the
            // notification is posted to a channel that was never created.
            String channelId = "local_notifications";
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.incoming_call), att);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Lets JavaScript register the channel before the first alert; showLocalNotification registers
     * it again anyway, which the platform accepts for an existing id.
     */
    @ReactMethod
    public void createReactNotificationChannel() {
        try {
            createNotificationChannel();
        } catch (IllegalViewOperationException e) {
        } 
    }

    @ReactMethod
    public void clearLocalNotification() {
        try {
            ReactApplicationContext context = getReactApplicationContext();
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            // Same id as showLocalNotification uses, so this removes the call alert posted there.
            int notificationId = 123;
            notificationManagerCompat.cancel(notificationId);
        } catch (IllegalViewOperationException e) {
        } 
    }

    @ReactMethod
    public void showLocalNotification(String conversation, String initiator, String callerName, String profilePhoto, String clinicName, String uid) {
        try {
            createNotificationChannel();
            ReactApplicationContext context = getReactApplicationContext();
            String channelId = "local_notifications";
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            int notificationId = 123;
            // Removes any earlier call alert with this id before the new one is posted, so at most
            // one call notification is shown.
            notificationManagerCompat.cancel(notificationId);
            int iconId;
            String pkgName = context.getPackageName();
            Resources res = context.getResources();
            // Target of the Accept action: MainActivity in a new, cleared task with conversation,
            // initiator and uid, which MainActivity's delegate turns into launch props.
            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("conversation", conversation);
            notificationIntent.putExtra("initiator", initiator);
            notificationIntent.putExtra("uid", uid);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // FLAG_IMMUTABLE exists only from API 23, hence the version check; FLAG_UPDATE_CURRENT
            // makes an existing matching PendingIntent take these new extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    : PendingIntent.FLAG_UPDATE_CURRENT);

            // Both PendingIntents use request code 0, but they target different activities, so
            // they stay distinct; finish=false makes IncommingCall build its UI instead of
            // closing.
            Intent incommingCallIntent = new Intent(context, IncommingCall.class);
            incommingCallIntent.putExtra("conversation", conversation);
            incommingCallIntent.putExtra("initiator", initiator);
            incommingCallIntent.putExtra("callerName", callerName);
            incommingCallIntent.putExtra("profilePhoto", profilePhoto);
            incommingCallIntent.putExtra("clinicName", clinicName);
            incommingCallIntent.putExtra("uid", uid);
            incommingCallIntent.putExtra("finish", false);
            incommingCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(context, 0, incommingCallIntent, 
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    : PendingIntent.FLAG_UPDATE_CURRENT);

            // Get the icon (resource ID) for the notification
            iconId = res.getIdentifier("ic_launcher", "drawable", pkgName);

            // This may not have worked just now, because the icon may not be a drawable
            if (iconId == 0) {
                iconId = res.getIdentifier("ic_launcher", "mipmap", pkgName);
            }

            // getIdentifier returns 0 when nothing is found, so a platform icon is used when
            // neither a drawable nor a mipmap named ic_launcher exists.
            if (iconId == 0) {
                iconId = android.R.drawable.ic_dialog_info;
            }

            // The call category, full-screen intent and high priority mark this as an urgent call
            // on devices without channels; setAutoCancel removes it once tapped.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context, channelId)
                            .setContentTitle("Inkommande samtal")
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setCategory(Notification.CATEGORY_CALL)
                            .setAutoCancel(true)
                            .setFullScreenIntent(fullScreenPendingIntent, true)
                            .setSmallIcon(iconId)
                            .addAction(0, "Accept", pendingIntent)
                            .setPriority(NotificationCompat.PRIORITY_HIGH);
            Notification notification = notificationBuilder.build();

            // FLAG_INSISTENT repeats the sound until the notification is cancelled or the
            // notification shade is opened.
            notification.flags |= Notification.FLAG_INSISTENT;
            notificationManagerCompat.notify(notificationId, notification);
        } catch (IllegalViewOperationException e) {
        } 
    }

    /**
     * Opens the call screen without a notification. NEW_TASK is required because the module's
     * context is not an Activity. With SINGLE_TOP, a second call reaches onNewIntent of a screen
     * already on top, which acts only on a finish request, so the shown call's details stay
     * unchanged.
     */
    @ReactMethod
    public void showIncommingCall(String conversation, String initiator, String callerName, String profilePhoto, String clinicName, String uid) {
        try {
            System.out.println("Greetings from Java");

            ReactApplicationContext context = getReactApplicationContext();

            Intent incommingCallIntent = new Intent(context, IncommingCall.class);
            incommingCallIntent.putExtra("conversation", conversation);
            incommingCallIntent.putExtra("initiator", initiator);
            incommingCallIntent.putExtra("callerName", callerName);
            incommingCallIntent.putExtra("profilePhoto", profilePhoto);
            incommingCallIntent.putExtra("clinicName", clinicName);
            incommingCallIntent.putExtra("uid", uid);
            incommingCallIntent.putExtra("finish", false);
            incommingCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(incommingCallIntent);
        } catch (IllegalViewOperationException e) {
        } 
    }

    /**
     * Sends a finish request only while a call screen is marked active. If the screen is on top,
     * onNewIntent closes it. A fresh instance sees finish=true in onCreate, clears the flag and
     * closes itself.
     */
    @ReactMethod
    public void hideIncommingCall() {
        try {
            System.out.println("Greetings from Java");
            // Skipping when no screen is active avoids launching a fresh screen only for it to
            // close itself.
            if (IncommingCall.active) {
                ReactApplicationContext context = getReactApplicationContext();
                Intent incommingCallIntent = new Intent(context, IncommingCall.class);
                incommingCallIntent.putExtra("finish", true);
                incommingCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(incommingCallIntent);
            }
        } catch (IllegalViewOperationException e) {
        } 
    }
}
