/*
 * Launches the app, takes QuickActionsModule from the live React context and checks what
 * setShortcutItems publishes through the platform's ShortcutManager. Each item becomes one dynamic
 * shortcut, keyed by type and labelled by title, that opens MainActivity with the type as the
 * shortcut_type extra in a new, cleared task. It also checks which items are dropped and that
 * calls made after the activity is gone change nothing.
 */
package com.ixbenor.app

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import androidx.core.content.pm.ShortcutManagerCompat
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class QuickActionsModuleTest {
    private lateinit var activity: ActivityController<MainActivity>
    private lateinit var module: QuickActionsModule

    @Before
    fun startApp() {
        activity = Host.launch(Host.launcherIntent())
        module = Host.awaitContext().getNativeModule(QuickActionsModule::class.java)!!
    }

    /**
     * Arguments alternate key and value, so item("type", "a") is the map {type: a}.
     */
    private fun item(vararg entries: String?) = JavaOnlyMap.of(*entries)

    private fun published() = ShortcutManagerCompat.getDynamicShortcuts(Host.application)

    @Test
    fun publishesOneShortcutPerItemWithItsIcon() {
        module.setShortcutItems(JavaOnlyArray.of(
            item("type", "pin", "title", "Pinned", "subtitle", "s", "icon", "sf:pin"),
            item("type", "new", "title", "New", "icon", "add"),
            item("type", "find", "title", "Search", "icon", "search"),
            item("type", "other", "title", "Other", "icon", "star"),
            item("type", "plain", "title", "Plain"),
        ))

        // Each shortcut as label, intent target, extra, flags, icon kind, and the icon's resource or
        // its centre colour, which tells the two mipmaps apart.
        val seen = Host.application.getSystemService(ShortcutManager::class.java)!!.dynamicShortcuts.associate {
            val icon = it.icon!!
            it.id to listOf(
                it.shortLabel, it.intent!!.component, it.intent!!.getStringExtra("shortcut_type"), it.intent!!.flags,
                icon.type, if (icon.type == Icon.TYPE_RESOURCE) icon.resId else icon.bitmap.getPixel(54, 54),
            )
        }
        val main = ComponentName(Host.application, MainActivity::class.java)
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Expected both for an icon name the module does not map, here star, and for an item
        // without an icon.
        val help = listOf(Icon.TYPE_RESOURCE, android.R.drawable.ic_menu_help)
        // sf:pin and add both become adaptive bitmaps and differ only in centre colour, while
        // search maps to a system resource.
        assertEquals(
            mapOf(
                "pin" to listOf("Pinned", main, "pin", flags, Icon.TYPE_ADAPTIVE_BITMAP, 0xFF1565C0.toInt()),
                "new" to listOf("New", main, "new", flags, Icon.TYPE_ADAPTIVE_BITMAP, 0xFF2E7D32.toInt()),
                "find" to listOf("Search", main, "find", flags, Icon.TYPE_RESOURCE, android.R.drawable.ic_menu_search),
                "other" to listOf("Other", main, "other", flags) + help,
                "plain" to listOf("Plain", main, "plain", flags) + help,
            ),
            seen,
        )
    }

    @Test
    fun skipsItemsWithoutTypeOrTitleAndKeepsShortcutsWithoutActivity() {
        module.setShortcutItems(JavaOnlyArray.of(
            item("title", "No type"),
            item("type", "kept", "title", "Kept"),
            item("type", "untitled"),
        ))
        // An item lacking either type or title publishes nothing, and the other items still
        // publish.
        assertEquals(listOf("kept"), published().map { it.id })

        activity.pause().stop().destroy()
        // With the activity destroyed, the new list is not published and the earlier shortcut
        // stays.
        module.setShortcutItems(JavaOnlyArray.of(item("type", "late", "title", "Late")))
        assertEquals(listOf("kept"), published().map { it.id })
    }
}
