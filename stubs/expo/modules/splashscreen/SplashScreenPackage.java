// Stand-in for Expo's SplashScreenPackage, which does nothing here.
package expo.modules.splashscreen;

import org.unimodules.core.interfaces.Package;

public class SplashScreenPackage implements Package {
}
