// Stand-in for Expo's SplashScreen: no splash screen is shown here.
package expo.modules.splashscreen.singletons;

import android.app.Activity;
import android.view.ViewGroup;

import expo.modules.splashscreen.SplashScreenImageResizeMode;

public final class SplashScreen {
  public static void show(Activity activity, SplashScreenImageResizeMode resizeMode,
      Class<? extends ViewGroup> rootViewClass, boolean statusBarTranslucent) {
  }
}
