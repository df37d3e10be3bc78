/*
 * Every React application context gets its own new QuickActionsModule, which the tests fetch with
 * getNativeModule(QuickActionsModule::class.java).
 */
package com.ixbenor.app

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * QuickActionsModuleをReact Nativeに登録するパッケージ（ビューマネージャーなし）
 */
class QuickActionsPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(QuickActionsModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        emptyList()
}
