/*
 * Supplies the ReactNativeHost that MainActivity reaches by casting the application. The host
 * loads the autolinked packages plus QuickActionsPackage, with the new architecture off, Hermes on
 * and developer support off.
 */
package com.ixbenor.app

import android.app.Application
import android.util.Log
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.soloader.SoLoader

class MainApplication : Application(), ReactApplication {
    companion object {
        private const val TAG = "MainApplication"
    }

    override val reactNativeHost: ReactNativeHost = object : DefaultReactNativeHost(this) {
        // The autolinked list is copied into a mutable list so that QuickActionsPackage can be
        // appended to it.
        override fun getPackages(): List<ReactPackage> =
            PackageList(this).packages.toMutableList().apply {
                // QuickActionsモジュールを登録
                add(QuickActionsPackage())
                Log.d(TAG, "Added QuickActionsPackage to packages")
            }

        override fun getJSMainModuleName(): String = "index"

        override fun getUseDeveloperSupport(): Boolean = false

        override val isNewArchEnabled: Boolean = false

        override val isHermesEnabled: Boolean = true
    }

    override val reactHost: ReactHost
        get() = DefaultReactHost.getDefaultReactHost(
            applicationContext,
            reactNativeHost
        )

    override fun onCreate() {
        super.onCreate()
        // Initializes SoLoader for native library loading when the application process starts,
        // which happens before any activity is created.
        SoLoader.init(this, false)
    }
}
