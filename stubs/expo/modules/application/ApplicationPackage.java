// Stand-in for Expo's ApplicationPackage, which does nothing here.
package expo.modules.application;

import org.unimodules.core.interfaces.Package;

public class ApplicationPackage implements Package {
}
