/*
 * Application that supplies React Native with its packages. The host lists BackgroundPackage and
 * an adapter over the generated Expo package list, and getReactNativeHost always hands out that
 * one host.
 */
package com.fenrinix.holistal;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.fenrinix.holistal.generated.BasePackageList;

import org.unimodules.adapters.react.ModuleRegistryAdapter;
import org.unimodules.adapters.react.ReactModuleRegistryProvider;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
  /**
   * Built once with the application from BasePackageList and passed to the adapter, so the Expo
   * packages the host sees come from that list.
   */
  private final ReactModuleRegistryProvider mModuleRegistryProvider =
      new ReactModuleRegistryProvider(new BasePackageList().getPackageList());

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      // Arrays.asList gives a fixed-size list, so a caller can't add or remove packages from it.
      return Arrays.<ReactPackage>asList(
          new BackgroundPackage(),
          new ModuleRegistryAdapter(mModuleRegistryProvider)
      );
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }
}
