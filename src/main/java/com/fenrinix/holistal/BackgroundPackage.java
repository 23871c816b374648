/*
 * Registers the app's own native module with React Native: each call to createNativeModules builds
 * one new BackgroundModule over the context it is given.
 */
package com.fenrinix.holistal;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * The app's own package: it gives JavaScript the BackgroundModule.
 */
public class BackgroundPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.<NativeModule>singletonList(new BackgroundModule(reactContext));
  }
}
