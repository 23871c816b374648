// Stand-in for Expo's unimodules Package: an Expo package, which does nothing here.
package org.unimodules.core.interfaces;

public interface Package {
}
