// Stand-in for Expo's ImageLoaderPackage, which does nothing here.
package expo.modules.imageloader;

import org.unimodules.core.interfaces.Package;

public class ImageLoaderPackage implements Package {
}
