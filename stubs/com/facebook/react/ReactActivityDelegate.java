// Stand-in for React Native's ReactActivityDelegate: it creates the root view, starts the
// JavaScript app named by the activity with getLaunchOptions() as initial props, and shows it.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivityDelegate {
  private final Activity mActivity;
  private final String mMainComponentName;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  protected void onCreate(Bundle savedInstanceState) {
    ReactRootView rootView = createRootView();
    rootView.startReactApplication(mMainComponentName, getLaunchOptions());
    mActivity.setContentView(rootView);
  }

  protected ReactRootView createRootView() {
    return new ReactRootView(mActivity);
  }

  protected Bundle getLaunchOptions() {
    return null;
  }
}
