// Stand-in for Expo's ErrorRecoveryPackage, which does nothing here.
package expo.modules.errorrecovery;

import org.unimodules.core.interfaces.Package;

public class ErrorRecoveryPackage implements Package {
}
