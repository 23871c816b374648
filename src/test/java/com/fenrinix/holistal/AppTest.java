/*
 * Robolectric tests of the app's start-up path: launching MainActivity, reading the React root
 * view it installs, and checking what the application's ReactNativeHost exposes. Each activity
 * test runs the activity through its full setup, then inspects the first child of the content
 * frame, where the activity delegate puts its root view. The host tests look up a module by name
 * and, through reflection, compare the Expo packages the host was given with a freshly built list.
 */
package com.fenrinix.holistal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.fenrinix.holistal.generated.BasePackageList;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.unimodules.adapters.react.ModuleRegistryAdapter;
import org.unimodules.adapters.react.ReactModuleRegistryProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Assumes the root view is the first child of android.R.id.content; an empty frame gives null,
   * and any other view gives a ClassCastException.
   */
  static ReactRootView rootView(Activity activity) {
    return (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  /**
   * Package-visible so CallTest reaches modules through the same application host that JavaScript
   * uses.
   */
  static ReactNativeHost host() {
    return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
  }

  /**
   * setup() runs create, start, postCreate, resume and visible, so the root view exists when this
   * returns.
   */
  private MainActivity launch(Intent intent) {
    return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
  }

  /** The README's start: the manifest's application, then its MAIN/LAUNCHER activity. */
  @Test
  public void launcherStartsMainWithoutProps() throws Exception {
    // Resolved from the manifest's MAIN/LAUNCHER entry rather than by naming MainActivity, so the
    // test also checks which activity the manifest launches.
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // asSubclass throws ClassCastException if the manifest's launcher is not an Activity.
    Class<? extends Activity> launcher =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
    ReactRootView root = rootView(activity);
    System.out.println("Started " + app.getClass().getSimpleName() + ", "
        + activity.getClass().getSimpleName() + " with JavaScript app \"" + root.getJSModuleName()
        + "\", initial props " + root.getAppProperties());
    assertTrue(app instanceof MainApplication);
    assertEquals(MainActivity.class, launcher);
    assertTrue(root instanceof RNGestureHandlerEnabledRootView);
    assertEquals("main", root.getJSModuleName());
    // A plain launch carries no call extras, so no initial props reach JavaScript.
    assertNull(root.getAppProperties());
  }

  @Test
  public void callExtrasBecomePropsAndShowOverLockScreen() {
    shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
    MainActivity activity = launch(new Intent(app, MainActivity.class).putExtra("conversation", "c1")
        .putExtra("initiator", "i1").putExtra("uid", "u1").putExtra("callerName", "Anna"));
    Bundle props = rootView(activity).getAppProperties();
    // callerName is sent but must not become a prop: only conversation, initiator and uid are
    // expected in the bundle.
    assertEquals(Set.of("conversation", "initiator", "uid"), props.keySet());
    assertEquals("c1", props.getString("conversation"));
    assertEquals("i1", props.getString("initiator"));
    assertEquals("u1", props.getString("uid"));
    // With the keyguard locked, a launch with call extras is expected to show over the lock screen
    // and turn the screen on.
    assertTrue(shadowOf(activity).getShowWhenLocked());
    assertTrue(shadowOf(activity).getTurnScreenOn());
  }

  @Test
  public void launchWithoutConversationGivesNoProps() {
    // Without a conversation extra the other call extras are ignored: no props and no
    // show-when-locked flag.
    MainActivity activity = launch(new Intent(app, MainActivity.class).putExtra("initiator", "i1").putExtra("uid", "u1"));
    assertNull(rootView(activity).getAppProperties());
    assertFalse(shadowOf(activity).getShowWhenLocked());
  }

  @Test
  public void hostGivesBackgroundModuleByName() {
    // The host builds every package's modules on the first lookup and matches on getName(), so
    // this also checks the module's reported name.
    assertTrue(host().getNativeModule("BackgroundModule") instanceof BackgroundModule);
  }

  @Test
  public void hostGetsTheExpoPackages() throws Exception {
    // getPackages and the adapter's provider field are both protected, so they are reached by
    // reflection.
    Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
    getPackages.setAccessible(true);
    Field provider = ModuleRegistryAdapter.class.getDeclaredField("mModuleRegistryProvider");
    provider.setAccessible(true);
    // findFirst().get() throws NoSuchElementException if the host lists no ModuleRegistryAdapter.
    ModuleRegistryAdapter adapter = ((List<?>) getPackages.invoke(host())).stream()
        .filter(p -> p instanceof ModuleRegistryAdapter).map(p -> (ModuleRegistryAdapter) p)
        .findFirst().get();
    List<?> packages = ((ReactModuleRegistryProvider) provider.get(adapter)).getPackages();
    // Compares classes in order rather than objects, so the test's own BasePackageList need not
    // return the same instances the app holds; a package missing, added or reordered still fails.
    assertEquals(classes(new BasePackageList().getPackageList()), classes(packages));
  }

  /**
   * Maps each object to its runtime class, keeping list order and duplicates.
   */
  private static List<Class<?>> classes(List<?> objects) {
    return objects.stream().map(Object::getClass).collect(Collectors.toList());
  }
}
