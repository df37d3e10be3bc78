/*
 * Holds a shortcut's type and title and converts them into the map that is emitted to JS as the
 * onQuickAction payload.
 */
package com.ixbenor.app

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

data class QuickActionEvent(
    val type: String,
    val title: String
) {
    fun toWritableMap(): WritableMap {
        val map = Arguments.createMap()
        map.putString("type", type)
        map.putString("title", title)
        return map
    }
}
