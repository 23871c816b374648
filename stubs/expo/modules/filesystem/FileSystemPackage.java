// Stand-in for Expo's FileSystemPackage, which does nothing here.
package expo.modules.filesystem;

import org.unimodules.core.interfaces.Package;

public class FileSystemPackage implements Package {
}
