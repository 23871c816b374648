/*
 * Builds the fixed set of Expo unimodule packages the app uses, returning a new instance of each
 * as one list typed by the shared Package interface.
 */
package com.fenrinix.holistal.generated;

import expo.modules.application.ApplicationPackage;
import expo.modules.constants.ConstantsPackage;
import expo.modules.errorrecovery.ErrorRecoveryPackage;
import expo.modules.filesystem.FileSystemPackage;
import expo.modules.font.FontLoaderPackage;
import expo.modules.imageloader.ImageLoaderPackage;
import expo.modules.keepawake.KeepAwakePackage;
import expo.modules.permissions.PermissionsPackage;
import expo.modules.splashscreen.SplashScreenPackage;
import expo.modules.updates.UpdatesPackage;

import org.unimodules.core.interfaces.Package;

import java.util.Arrays;
import java.util.List;

public class BasePackageList {
    public List<Package> getPackageList() {
        // Each call creates fresh package objects, so repeated calls never share instances; the
        // list is fixed-size, so adding or removing entries throws UnsupportedOperationException.
        return Arrays.<Package>asList(
                new ApplicationPackage(),
                new ConstantsPackage(),
                new ErrorRecoveryPackage(),
                new FileSystemPackage(),
                new FontLoaderPackage(),
                new ImageLoaderPackage(),
                new KeepAwakePackage(),
                new PermissionsPackage(),
                new SplashScreenPackage(),
                new UpdatesPackage()
        );
    }
}
