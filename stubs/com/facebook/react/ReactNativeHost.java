// Stand-in for React Native's ReactNativeHost: it creates the native modules of getPackages() once,
// with a ReactApplicationContext over the application, and finds one by name as JavaScript does.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

public abstract class ReactNativeHost {
  private final Application mApplication;
  private List<NativeModule> mNativeModules;

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  protected abstract List<ReactPackage> getPackages();

  public NativeModule getNativeModule(String name) {
    if (mNativeModules == null) {
      ReactApplicationContext context = new ReactApplicationContext(mApplication);
      mNativeModules = new ArrayList<>();
      for (ReactPackage reactPackage : getPackages()) {
        mNativeModules.addAll(reactPackage.createNativeModules(context));
      }
    }
    for (NativeModule module : mNativeModules) {
      if (module.getName().equals(name)) {
        return module;
      }
    }
    return null;
  }
}
