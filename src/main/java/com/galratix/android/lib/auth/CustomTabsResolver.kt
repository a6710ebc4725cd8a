/*
 * Picks a browser app that can host Custom Tabs. findSupportedCustomTabsBrowser asks the package
 * manager for activities that handle a browsable http VIEW intent. The private helper returns the
 * first of those whose package also resolves a Custom Tabs connection service. The query runs up
 * to three times: default-only matches, then all matches, then no flags, and the first hit wins.
 * Nothing is cached, so each call queries the package manager again.
 */
package com.galratix.android.lib.auth

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.browser.customtabs.CustomTabsService

internal object CustomTabsResolver {

    private fun findCustomTabsServiceInfo(
        packageManager: PackageManager,
        resolveInfoList: List<ResolveInfo>,
    ): ResolveInfo? {
        // List order decides which app wins, and an empty list falls through to null.
        for (info in resolveInfoList) {
            val serviceIntent = Intent()
            serviceIntent.action = CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION
            serviceIntent.setPackage(info.activityInfo.packageName)

            // The intent is pinned to one package, so a non-null result means that app declares
            // the Custom Tabs service.
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                return info
            }
        }

        return null
    }

    fun findSupportedCustomTabsBrowser(packageManager: PackageManager): ResolveInfo? {
        // The http scheme with an empty authority matches apps that filter on the scheme rather
        // than on a particular site.
        val browseIntent = Intent()
            .setAction(Intent.ACTION_VIEW)
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .setData(Uri.fromParts("http", "", null))

        // 1. Check apps which have filter ACTION_VIEW and support CustomTabsService
        val browserInfoList = packageManager.queryIntentActivities(
            browseIntent,
            PackageManager.MATCH_DEFAULT_ONLY,
        )

        val info = findCustomTabsServiceInfo(
            packageManager,
            browserInfoList,
        )

        if (info != null) return info

        // 2. If not found, check all apps which filter ACTION_VIEW
        val browserInfoList2 = packageManager.queryIntentActivities(
            browseIntent,
            PackageManager.MATCH_ALL,
        )

        val info2 = findCustomTabsServiceInfo(
            packageManager,
            browserInfoList2,
        )

        if (info2 != null) return info2

        // 3. If not found, query again without flags
        val browserInfoList3 = packageManager.queryIntentActivities(browseIntent, 0)

        val info3 = findCustomTabsServiceInfo(
            packageManager,
            browserInfoList3,
        )

        if (info3 != null) return info3

        // Reached only when none of the three queries yields an app that exposes the service.
        return null
    }
}
