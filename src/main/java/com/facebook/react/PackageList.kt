/*
 * Each read of packages builds a fresh list holding one new MainReactPackage.
 */
package com.facebook.react

import com.facebook.react.shell.MainReactPackage

/**
 * React Native's autolinking generates this class at build time from the app's native
 * dependencies. This app links none, so it lists the main package alone, as the generated one does.
 */
class PackageList(reactNativeHost: ReactNativeHost) {
    val packages: ArrayList<ReactPackage>
        get() = arrayListOf(MainReactPackage())
}
