// Stand-in for Expo's ConstantsPackage, which does nothing here.
package expo.modules.constants;

import org.unimodules.core.interfaces.Package;

public class ConstantsPackage implements Package {
}
