// Stand-in for Expo's UpdatesPackage, which does nothing here.
package expo.modules.updates;

import org.unimodules.core.interfaces.Package;

public class UpdatesPackage implements Package {
}
