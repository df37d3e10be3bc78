/*
 * Checks that a quick action's type reaches JS as exactly one onQuickAction event, one second
 * after the React context exists. This holds when a published shortcut cold-starts the app before
 * its context is built, and when the app is already running. The shadow makes the cold start
 * repeatable by blocking the bundle load.
 */
package com.ixbenor.app

import android.content.res.AssetManager
import androidx.core.content.pm.ShortcutManagerCompat
import com.facebook.react.bridge.CatalystInstanceImpl
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.ixbenor.app.stubs.ShadowJavaScriptModuleInvocationHandler.Call
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [QuickActionEventTest.ShadowColdStartBridge::class])
class QuickActionEventTest {
    /**
     * A killed process tears no bridge down, and a new one holds its JS bundle load, and so the
     * React context, back until the test lets it go.
     */
    @Implements(CatalystInstanceImpl::class)
    class ShadowColdStartBridge {
        @Implementation
        fun destroy() {}

        /**
         * Blocks the bundle-loading thread until held is counted down. With the default count of
         * 0, await returns at once, so other launches load normally.
         */
        @Implementation
        fun loadScriptFromAssets(assetManager: AssetManager, assetUrl: String, loadSynchronously: Boolean) =
            held.await()

        companion object {
            var held = CountDownLatch(0)
        }
    }

    private fun events() = Host.jsCalls.filter { it.method == "emit" }

    /**
     * 960 ms is 60 frames and must still show no event. The next 100 ms runs 6 frames, 96 ms, and
     * ends at 1056 ms, past one second, where exactly one event must be recorded.
     */
    private fun assertOneEventAfterOneSecond(type: String) {
        Host.runFor(960)
        assertEquals(emptyList<Call>(), events())
        Host.runFor(100)
        val payload = JavaOnlyMap.of("type", type, "title", "")
        assertEquals(listOf(Call("RCTDeviceEventEmitter", "emit", listOf("onQuickAction", payload))), events())
    }

    @Test
    fun publishedShortcutColdStartsTheAppAndReachesJs() {
        val first = Host.launch(Host.launcherIntent())
        Host.awaitContext().getNativeModule(QuickActionsModule::class.java)!!
            .setShortcutItems(JavaOnlyArray.of(JavaOnlyMap.of("type", "sf:pin", "title", "Pinned", "icon", "sf:pin")))
        val shortcut = ShortcutManagerCompat.getDynamicShortcuts(Host.application).single()
        first.pause().stop().destroy()
        // A fresh host and an empty record make the next launch build a new React instance, and
        // only that instance's calls are checked.
        Host.application.reactNativeHost.clear()
        Host.jsCalls.clear()

        ShadowColdStartBridge.held = CountDownLatch(1)
        Host.launch(shortcut.intent)
        // The shortcut's intent has arrived while no context exists yet, so the type has to be
        // kept until JS is up.
        assertNull(Host.application.reactNativeHost.reactInstanceManager.currentReactContext)
        ShadowColdStartBridge.held.countDown()
        Host.awaitContext()
        assertOneEventAfterOneSecond("sf:pin")
    }

    @Test
    fun shortcutIntoTheRunningAppReachesJs() {
        val activity = Host.launch(Host.launcherIntent())
        Host.awaitContext()
        Host.runFor(1500)

        activity.newIntent(Host.launcherIntent("add"))
        assertOneEventAfterOneSecond("add")
    }
}
