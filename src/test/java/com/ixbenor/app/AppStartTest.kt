/*
 * Starts the app as the launcher does, with no shortcut extra, and checks that the module is
 * registered and that JS receives only the start call.
 */
package com.ixbenor.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherStartsReactRootWithQuickActionsModuleAndNoEvent() {
        Host.launch(Host.launcherIntent())
        val context = Host.awaitContext()
        // 1500 ms runs 93 frames, past the module's one-second delay, so any event would already
        // be recorded.
        Host.runFor(1500)

        assertNotNull(context.getNativeModule(QuickActionsModule::class.java))
        assertEquals(
            listOf("AppRegistry.runApplication IxbeNor"),
            Host.jsCalls.map { "${it.module}.${it.method} ${it.args.first()}" },
        )
    }
}
