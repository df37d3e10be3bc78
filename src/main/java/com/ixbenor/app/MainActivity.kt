/*
 * Hosts the React Native root component "IxbeNor" and turns a shortcut_type intent extra into an
 * onQuickAction event for JS. Cold starts go through onCreate and launches into a running instance
 * go through onNewIntent, and both paths end in handleIntent. handleIntent reaches
 * QuickActionsModule through the application's ReactInstanceManager, either right away when a
 * React context exists or through a one-shot listener once a context initializes.
 */
package com.ixbenor.app

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.core.view.WindowCompat
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.bridge.ReactContext
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

class MainActivity : ReactActivity() {
    companion object {
        private const val TAG = "MainActivity"
    }

    override fun getMainComponentName(): String = "IxbeNor"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passes null instead of savedInstanceState, so the base activity restores no saved state
        // when it is recreated.
        super.onCreate(null)
        // 初回起動時のインテントをここで処理（shortcut情報を含む）
        // A cold start from a shortcut delivers the extra here; onNewIntent handles launches into
        // an existing instance.
        handleIntent(intent)

        // Draw content behind the system bars
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun createReactActivityDelegate(): ReactActivityDelegate =
        DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)

    private fun handleIntent(intent: Intent) {
        Log.d(TAG, "handleIntent called")
        // Intents without the extra, such as a normal launcher start, return here and emit
        // nothing.
        val shortcutType = intent.getStringExtra("shortcut_type") ?: run {
            Log.d(TAG, "No shortcut type in intent")
            return
        }
        Log.d(TAG, "Shortcut type: $shortcutType")

        val reactInstanceManager = (application as ReactApplication).reactNativeHost.reactInstanceManager

        // 初回起動時のイベントをキャッチするためリスナーを登録
        val listener = object : ReactInstanceEventListener {
            // Fires when a context finishes initializing, emits once and then unregisters itself,
            // so a later reload does not replay the shortcut.
            override fun onReactContextInitialized(context: ReactContext) {
                Log.d(TAG, "React context initialized")
                val module = context.getNativeModule(QuickActionsModule::class.java)
                // The title is sent as an empty string from here, so only the type identifies the
                // shortcut.
                module?.emitShortcutEvent(shortcutType, "")
                reactInstanceManager.removeReactInstanceEventListener(this)
            }
        }
        reactInstanceManager.addReactInstanceEventListener(listener)

        // すでに起動済みの場合は直接イベントを送信
        val currentContext = reactInstanceManager.currentReactContext
        // When a context already exists, the event goes out directly and the listener is removed,
        // so it cannot emit a second time on a later initialization.
        if (currentContext != null) {
            Log.d(TAG, "Attempting to emit event immediately")
            val module = currentContext.getNativeModule(QuickActionsModule::class.java)
            module?.emitShortcutEvent(shortcutType, "")
            reactInstanceManager.removeReactInstanceEventListener(listener)
        }
    }
}
