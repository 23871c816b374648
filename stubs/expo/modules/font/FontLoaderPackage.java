// Stand-in for Expo's FontLoaderPackage, which does nothing here.
package expo.modules.font;

import org.unimodules.core.interfaces.Package;

public class FontLoaderPackage implements Package {
}
