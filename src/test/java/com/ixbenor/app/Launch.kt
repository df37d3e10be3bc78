/*
 * Runs as a JUnit test only so that Robolectric hosts the app; it asserts nothing and only prints.
 */
package com.ixbenor.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start: launches the real MainActivity as the launcher does, with the extra of a tapped quick
 * action when `-Dshortcut=TYPE` is given, runs past the module's 1 s delay and prints what reached
 * the JS side. `mvn -q test -Dtest=Launch [-Dshortcut=add]`
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun launch() {
        // Without -Dshortcut the property is null, so the intent carries no extra, as a plain
        // launcher tap does.
        Host.launch(Host.launcherIntent(System.getProperty("shortcut")))
        Host.awaitContext()
        Host.runFor(1500)
        Host.jsCalls.forEach { println("JS: ${it.module}.${it.method}${it.args}") }
    }
}
