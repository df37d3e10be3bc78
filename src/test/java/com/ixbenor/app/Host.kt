/*
 * Test helpers meant to be called in order. launch starts the activity, and awaitContext spins the
 * main looper until the React context from a background thread appears. runFor then moves the
 * looper's clock in frames, so delayed posts, such as the module's one-second event, come due.
 */
package com.ixbenor.app

import android.content.Intent
import android.os.Looper
import com.facebook.react.bridge.ReactContext
import com.ixbenor.app.stubs.ShadowJavaScriptModuleInvocationHandler
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.Shadows.shadowOf

/**
 * Does the Android host's part for the start and the tests: launches MainActivity and runs the
 * main looper. React Native's frame callback re-posts itself every frame, so the choreographer is
 * paused and time moves in frame steps.
 */
object Host {
    private const val FRAME_MS = 16L

    val application: MainApplication get() = RuntimeEnvironment.getApplication() as MainApplication

    /** What the JS side has received so far. */
    val jsCalls get() = ShadowJavaScriptModuleInvocationHandler.calls

    /** The launcher's intent; a tap on a quick action adds the extra `shortcut_type`. */
    fun launcherIntent(shortcutType: String? = null): Intent =
        Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(application, MainActivity::class.java.name)
            .apply { shortcutType?.let { putExtra("shortcut_type", it) } }

    fun launch(intent: Intent): ActivityController<MainActivity> {
        // While paused, the choreographer fires a frame only when the looper clock moves, so
        // runFor's steps decide how many frames run.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME_MS))
        // setup() takes the activity through create, start and resume, so MainActivity's start
        // code has run when this returns.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /** Waits, without moving the main looper's clock, for the context built on its own thread. */
    fun awaitContext(): ReactContext {
        val manager = application.reactNativeHost.reactInstanceManager
        // The limit uses wall-clock time, because the looper's clock stands still in this loop.
        val deadline = System.nanoTime() + Duration.ofSeconds(60).toNanos()
        while (manager.currentReactContext == null) {
            check(System.nanoTime() < deadline) { "no React context" }
            // idle() runs only the tasks already due, so results posted from the context thread
            // get handled without any time passing.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return manager.currentReactContext!!
    }

    /**
     * Only whole frames run. 1500 ms gives 93 steps of 16 ms, 1488 ms in all, and 100 ms gives 6
     * steps, 96 ms. A remainder under 16 ms is dropped.
     */
    fun runFor(millis: Long) = repeat((millis / FRAME_MS).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS))
    }
}
