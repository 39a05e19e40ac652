/*
 * Reports whether a package name is among the packages PackageManager lists as installed, by
 * copying every listed name into a list and searching it.
 */
package com.lantevio.sdkutil.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

    public static boolean isPackageInstalled( Context context, String packageName ) {
        PackageManager packageManager = context.getPackageManager();
        // Flag 0 asks for no extra package details, since only packageName is read. A null list
        // leaves the search list empty, so the result is false.
        List<PackageInfo> list = packageManager.getInstalledPackages(0);
        List<String> packageInfos = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                packageInfos.add(list.get(i).packageName);
            }
        }
        return packageInfos.contains(packageName);
    }
}
