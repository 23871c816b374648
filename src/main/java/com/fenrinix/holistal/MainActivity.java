/*
 * Hosts the React Native app and shows the splash screen at start. Its delegate checks the launch
 * intent for a conversation extra, as sent by IncommingCall's accept button and the notification's
 * Accept action. In that case it passes conversation, initiator and uid to JavaScript as initial
 * props and lets the activity appear over the lock screen.
 */
package com.fenrinix.holistal;

import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import expo.modules.splashscreen.SplashScreenImageResizeMode;
import expo.modules.splashscreen.singletons.SplashScreen;

import javax.annotation.Nullable;

public class MainActivity extends ReactActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The saved state is not passed on, so nothing is restored into the activity when it is
    // recreated.
    super.onCreate(null);
    SplashScreen.show(this, SplashScreenImageResizeMode.CONTAIN, ReactRootView.class, false);
  }
  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    // Must match the component name registered on the JavaScript side, or nothing renders.
    return "main";
  }

  /**
   * Returns a {@link TestActivityDelegate} whose root view supports gesture handling.
   */
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new TestActivityDelegate(this, getMainComponentName()) {
      @Override
      protected ReactRootView createRootView() {
        return new RNGestureHandlerEnabledRootView(MainActivity.this);
      }
    };
  }

  public static class TestActivityDelegate extends ReactActivityDelegate {
    @Nullable private final Activity mActivity;
    /**
     * Stays null unless the launch intent carried a conversation extra; getLaunchOptions hands it
     * to JavaScript.
     */
    private Bundle mInitialProps = null;

    public TestActivityDelegate(Activity activity, String mainComponentName) {
      super(activity, mainComponentName);
      mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

      // Extras are read before super.onCreate because the superclass loads the React app, and so
      // calls getLaunchOptions, during that call.
      Bundle extras = mActivity.getIntent().getExtras();
      // Only a launch coming from a call carries conversation; a plain app launch keeps null
      // launch props and the normal lock-screen behaviour.
      if (extras != null && extras.containsKey("conversation")) {
        mInitialProps = new Bundle();
        mInitialProps.putString("conversation", extras.getString("conversation"));
        mInitialProps.putString("initiator", extras.getString("initiator"));
		    mInitialProps.putString("uid", extras.getString("uid"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
          mActivity.setShowWhenLocked(true);
          mActivity.setTurnScreenOn(true);
        } else {
          mActivity.getWindow().addFlags(
                  WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                  WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                  WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
          );
        }

        // Dismiss lockscreen (requires Android 8.0+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          KeyguardManager keyguardManager = (KeyguardManager) mActivity.getSystemService(KEYGUARD_SERVICE);
          keyguardManager.requestDismissKeyguard(mActivity, /* dismissKeyguardCallback = */ null);
        }
      }
      super.onCreate(savedInstanceState);
    }

    @Override
    protected Bundle getLaunchOptions() {
      // Null for a normal launch; only extras from the intent that created the activity count,
      // since onCreate is the only place that reads them.
      return mInitialProps;
    }
  }
}
