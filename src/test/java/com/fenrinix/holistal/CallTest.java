/*
 * Robolectric tests of the incoming-call flow: BackgroundModule's notification channel and
 * notification, starting and hiding the call screen, the screen's accept and decline buttons, and
 * the ringing service. The module is fetched from the application's host the way JavaScript gets
 * it, and each test starts with a locked keyguard and an inactive call screen. Assertions read
 * shared state: the screen's static active flag, the activities and services started or stopped
 * through the application, and the posted notifications. Started activities are not delivered
 * automatically, so the hide test hands the started intent to the open screen itself.
 */
package com.fenrinix.holistal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** BackgroundModule's calls, made on the module that the running app's host gives JavaScript, and the call screen. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
  private BackgroundModule module;

  @Before
  public void setUp() {
    // active is static, so it is reset before each test; a screen left active by one test would
    // change what hideIncommingCall does in the next.
    IncommingCall.active = false;
    shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
    // Runs any AsyncTask work inline on the calling thread, so its results are in place before the
    // assertions.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    // Looked up by name through the host, so the module gets the same context the app gives it.
    module = (BackgroundModule) AppTest.host().getNativeModule("BackgroundModule");
  }

  private static void assertCall(Intent intent, Class<?> target, String... extras) {
    assertEquals(target.getName(), intent.getComponent().getClassName());
    String[] keys = {"conversation", "initiator", "uid", "callerName", "profilePhoto", "clinicName"};
    // Extras are checked by position against keys, with the key as the failure message: passing
    // "c1", "i1", "u1" checks conversation, initiator and uid and leaves the other three
    // unchecked.
    for (int i = 0; i < extras.length; i++) {
      assertEquals(keys[i], extras[i], intent.getStringExtra(keys[i]));
    }
  }

  /**
   * profilePhoto varies per test: null for no photo, a file URI, or a string that is not a URL.
   */
  private Intent callIntent(String profilePhoto) {
    return new Intent(app, IncommingCall.class).putExtra("conversation", "c1").putExtra("initiator", "i1")
        .putExtra("uid", "u1").putExtra("callerName", "Anna").putExtra("clinicName", "Clinic A")
        .putExtra("profilePhoto", profilePhoto);
  }

  private ActivityController<IncommingCall> showScreen(Intent intent) {
    ActivityController<IncommingCall> screen = Robolectric.buildActivity(IncommingCall.class, intent).setup();
    // Idling the main looper runs work the screen posted during setup before the test inspects it.
    shadowOf(Looper.getMainLooper()).idle();
    return screen;
  }

  private static void assertRinger(Intent service) {
    assertEquals(BackgroundSoundService.class.getName(), service.getComponent().getClassName());
  }

  private Bitmap photo(IncommingCall screen) {
    // Expects the ImageView to hold a BitmapDrawable; with no drawable at all this throws
    // NullPointerException instead of returning null.
    return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.user_image)).getDrawable()).getBitmap();
  }

  @Test
  public void createsTheCallChannel() {
    module.createReactNotificationChannel();
    NotificationChannel channel = notifications.getNotificationChannel("local_notifications");
    assertEquals(app.getString(R.string.channel_name), channel.getName());
    assertEquals(app.getString(R.string.channel_description), channel.getDescription());
    assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
    // The sound is a resource URI that uses a numeric id; the last assertion ties that id to the
    // raw incoming_call resource, so both lines must change together if resource ids shift.
    assertEquals(Uri.parse("android.resource://com.fenrinix.holistal/2131689493"), channel.getSound());
    assertEquals(AudioAttributes.USAGE_ALARM, channel.getAudioAttributes().getUsage());
    assertEquals("com.fenrinix.holistal:raw/incoming_call", app.getResources().getResourceName(2131689493));
  }

  @Test
  public void secondCallReplacesTheNotificationAndClearRemovesIt() {
    module.showLocalNotification("c0", "i0", "Bo", "p0", "Clinic B", "u0");
    module.showLocalNotification("c1", "i1", "Anna", "p1", "Clinic A", "u1");
    // Two shows leave one notification, found under id 123, so the second call replaces the first
    // and carries the second call's extras.
    assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    Notification notification = shadowOf(notifications).getNotification(123);
    assertEquals("local_notifications", notification.getChannelId());
    assertEquals("Inkommande samtal", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals(Notification.CATEGORY_CALL, notification.category);
    assertTrue((notification.flags & Notification.FLAG_INSISTENT) != 0);
    // getSavedIntent recovers the Intent held inside the PendingIntent so its target and extras
    // can be checked.
    Intent fullScreen = shadowOf(notification.fullScreenIntent).getSavedIntent();
    assertCall(fullScreen, IncommingCall.class, "c1", "i1", "u1", "Anna", "p1", "Clinic A");
    // The default of true makes a missing finish extra fail, so the full-screen launch must set it
    // to false.
    assertFalse(fullScreen.getBooleanExtra("finish", true));
    assertEquals("Accept", notification.actions[0].title);
    // Accept opens MainActivity, and only conversation, initiator and uid are checked on it.
    assertCall(shadowOf(notification.actions[0].actionIntent).getSavedIntent(), MainActivity.class, "c1", "i1", "u1");

    module.clearLocalNotification();
    // After clearing, no notification is left.
    assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
  }

  @Test
  public void showIncommingCallOpensTheCallScreen() {
    module.showIncommingCall("c1", "i1", "Anna", "p1", "Clinic A", "u1");
    Intent started = shadowOf(app).getNextStartedActivity();
    assertCall(started, IncommingCall.class, "c1", "i1", "u1", "Anna", "p1", "Clinic A");
    // As with the full-screen intent, finish must be present and false.
    assertFalse(started.getBooleanExtra("finish", true));
  }

  @Test
  public void hideIncommingCallClosesAnActiveScreenOnly() {
    module.hideIncommingCall();
    // With no active screen, hiding starts nothing.
    assertNull(shadowOf(app).getNextStartedActivity());

    ActivityController<IncommingCall> screen = showScreen(callIntent(null));
    module.hideIncommingCall();
    // Hiding an active screen starts an activity; Robolectric does not deliver it to the open
    // screen, so newIntent hands it over, and the screen is then expected to finish, stop the
    // ringer and clear active.
    screen.newIntent(shadowOf(app).getNextStartedActivity());
    assertTrue(screen.get().isFinishing());
    assertRinger(shadowOf(app).getNextStoppedService());
    assertFalse(IncommingCall.active);
  }

  @Test
  public void callScreenShowsCallerAndPhoto() throws Exception {
    File file = new File(app.getCacheDir(), "photo.png");
    // A 3x2 PNG written with ImageIO gives the screen a real file to decode; a width of 3 shows
    // the bitmap came from that file.
    ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", file);
    IncommingCall screen = showScreen(callIntent(Uri.fromFile(file).toString())).get();
    assertEquals("Anna", ((TextView) screen.findViewById(R.id.callerName)).getText().toString());
    assertEquals("Clinic A", ((TextView) screen.findViewById(R.id.clinicName)).getText().toString());
    assertEquals(3, photo(screen).getWidth());
    assertTrue(IncommingCall.active);

    // A profilePhoto that is not a URL leaves the image with a null bitmap.
    assertNull(photo(showScreen(callIntent("not a url")).get()));
  }

  @Test
  public void acceptOpensTheAppWithTheCall() {
    IncommingCall screen = showScreen(callIntent(null)).get();
    screen.findViewById(R.id.accept_button).performClick();
    // Accept starts MainActivity with the call's three ids, clears active and stops the ringer.
    assertCall(shadowOf(app).getNextStartedActivity(), MainActivity.class, "c1", "i1", "u1");
    assertFalse(IncommingCall.active);
    assertRinger(shadowOf(app).getNextStoppedService());
  }

  @Test
  public void declineClosesTheScreenAndStopsRinging() {
    IncommingCall screen = showScreen(callIntent(null)).get();
    // Showing the screen starts the ringer, so each way of closing it must stop it again.
    assertRinger(shadowOf(app).getNextStartedService());
    screen.findViewById(R.id.decline_button).performClick();
    assertTrue(screen.isFinishing());
    assertFalse(IncommingCall.active);
    assertRinger(shadowOf(app).getNextStoppedService());

    // Leaving the screen through its lifecycle, with no button pressed, must also clear active and
    // stop the ringer.
    showScreen(callIntent(null)).pause().stop().destroy();
    assertFalse(IncommingCall.active);
    assertRinger(shadowOf(app).getNextStoppedService());
  }

  @Test
  public void finishLaunchBuildsNoScreen() {
    // active is set first so the test can see that a finish launch clears it.
    IncommingCall.active = true;
    IncommingCall screen = showScreen(new Intent(app, IncommingCall.class).putExtra("finish", true)).get();
    // A finish launch inflates no layout, finishes at once, and stops the ringer without ever
    // starting it.
    assertNull(screen.findViewById(R.id.callerName));
    assertTrue(screen.isFinishing());
    assertFalse(IncommingCall.active);
    assertNull(shadowOf(app).getNextStartedService());
    assertRinger(shadowOf(app).getNextStoppedService());
  }

  @Test
  public void ringerLoopsTheCallSoundUntilDestroyed() {
    DataSource sound = DataSource.toDataSource("android.resource://com.fenrinix.holistal/" + R.raw.incoming_call);
    // ShadowMediaPlayer needs media info registered for a data source before that source is set:
    // 400 ms long, with no preparation delay.
    ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(400, 0));
    ServiceController<BackgroundSoundService> ringer =
        Robolectric.buildService(BackgroundSoundService.class).create().startCommand(0, 1);
    MediaPlayer player = ringer.get().mediaPlayer;
    assertEquals(sound, shadowOf(player).getDataSource());
    assertTrue(player.isPlaying());
    assertTrue(player.isLooping());
    // A later start command must also return START_STICKY, here with a null intent and start id 4.
    assertEquals(Service.START_STICKY, ringer.get().onStartCommand(null, 0, 4));
    ringer.destroy();
    // END is the state after release, so destroying the service must release the player.
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
  }
}
