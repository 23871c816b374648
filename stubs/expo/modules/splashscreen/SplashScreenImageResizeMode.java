// Stand-in for Expo's splash screen resize mode.
package expo.modules.splashscreen;

public enum SplashScreenImageResizeMode {
  CONTAIN
}
