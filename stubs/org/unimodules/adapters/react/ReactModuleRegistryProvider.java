// Stand-in for Expo's ReactModuleRegistryProvider: it holds the Expo packages.
package org.unimodules.adapters.react;

import org.unimodules.core.interfaces.Package;

import java.util.List;

public class ReactModuleRegistryProvider {
  private final List<Package> mPackages;

  public ReactModuleRegistryProvider(List<Package> packages) {
    mPackages = packages;
  }

  public List<Package> getPackages() {
    return mPackages;
  }
}
