// Stand-in for Expo's KeepAwakePackage, which does nothing here.
package expo.modules.keepawake;

import org.unimodules.core.interfaces.Package;

public class KeepAwakePackage implements Package {
}
