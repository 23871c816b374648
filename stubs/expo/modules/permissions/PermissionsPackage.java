// Stand-in for Expo's PermissionsPackage, which does nothing here.
package expo.modules.permissions;

import org.unimodules.core.interfaces.Package;

public class PermissionsPackage implements Package {
}
