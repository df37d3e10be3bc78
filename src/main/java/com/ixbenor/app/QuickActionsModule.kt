/*
 * Exposes a JS method that replaces the app's dynamic launcher shortcuts, plus a Kotlin-side
 * emitter that reports a chosen shortcut back to JS. setShortcutItems builds one shortcut per
 * valid item, and each shortcut launches MainActivity with its type as the shortcut_type extra.
 * MainActivity reads that extra and calls emitShortcutEvent, which posts an onQuickAction event
 * through RCTDeviceEventEmitter one second later on the main thread. getIconCompat maps icon names
 * to images, and addListener and removeListeners only log.
 */
package com.ixbenor.app

import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * クイックアクション（Android ショートカット）を管理するNativeモジュール
 */
@ReactModule(name = "QuickActionsModule")
class QuickActionsModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    companion object {
        private const val TAG = "QuickActionsModule"
    }

    override fun getName(): String = "QuickActionsModule"

    /**
     * ショートカットアイテムを設定
     * @param items ショートカットアイテムの配列
     */
    @ReactMethod
    fun setShortcutItems(items: ReadableArray) {
        Log.d(TAG, "setShortcutItems called with ${items.size()} items")
        // Shortcuts are built against the current activity; without one, nothing changes and the
        // existing dynamic shortcuts stay in place.
        val activity = currentActivity ?: run {
            Log.e(TAG, "setShortcutItems: currentActivity is null")
            return
        }

        val shortcuts = mutableListOf<ShortcutInfoCompat>()

        for (i in 0 until items.size()) {
            try {
                val itemMap = items.getMap(i)
                Log.d(TAG, "Processing item $i: ${itemMap.toHashMap()}")
                // The type serves as both the shortcut ID and the launch extra, and the title
                // becomes the short label.
                val type = itemMap.getString("type")
                val title = itemMap.getString("title")
                val subtitle = itemMap.getString("subtitle")
                val iconName = itemMap.getString("icon")

                // 必須フィールドのバリデーション
                if (type == null || title == null) {
                    // Items missing a type or a title are skipped, and the remaining items are
                    // still processed.
                    Log.e(TAG, "Required fields 'type' or 'title' are missing for item $i")
                    continue
                }

                Log.d(TAG, "Creating shortcut: $type")
                // インテントを作成（MainActivityを起動するように設定）
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    // Resolves to this app's MainActivity only while the package name equals the
                    // Kotlin package com.ixbenor.app.
                    component = ComponentName(
                        activity.packageName,
                        "${activity.packageName}.MainActivity"
                    )
                    putExtra("shortcut_type", type)
                    // NEW_TASK together with CLEAR_TASK clears any existing task, so a tap
                    // recreates MainActivity and the extra arrives through onCreate.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }

                // ショートカットを作成
                val shortcutBuilder = ShortcutInfoCompat.Builder(activity, type)
                    .setShortLabel(title)
                    .setIntent(intent)

                val icon = getIconCompat(iconName)
                // A null icon, which comes from a mipmap that failed to load, leaves the shortcut
                // without an icon rather than failing the item.
                if (icon != null) {
                    shortcutBuilder.setIcon(icon)
                }

                shortcuts.add(shortcutBuilder.build())
                Log.d(TAG, "Shortcut created successfully: $type")
            } catch (e: Exception) {
                // A failure on one item is logged, and only that item is dropped from the list.
                Log.e(TAG, "Error processing item $i", e)
            }
        }

        // ショートカットを設定
        Log.d(TAG, "Setting ${shortcuts.size} dynamic shortcuts")
        // Replaces every existing dynamic shortcut with this list, so an empty input array, or one
        // where every item is invalid, clears them all.
        val result = ShortcutManagerCompat.setDynamicShortcuts(activity, shortcuts)
        Log.d(TAG, "setDynamicShortcuts result: $result")

        // 確認のため現在のショートカットを取得してログ出力
        val currentShortcuts = ShortcutManagerCompat.getDynamicShortcuts(activity)
        Log.d(TAG, "Current dynamic shortcuts: ${currentShortcuts.size}")
    }

    /**
     * アイコン文字列からIconCompat（カスタムアダプティブアイコン優先）を取得
     */
    private fun getIconCompat(iconName: String?): IconCompat? {
        Log.d(TAG, "Getting icon for: $iconName")
        val appContext = reactContext.applicationContext

        // Example: "add" yields the ic_shortcut_add mipmap as an adaptive bitmap, while null or
        // any unrecognized name such as "home" falls through to the system help icon.
        return when (iconName) {
            "sf:pin" -> {
                Log.d(TAG, "Using custom adaptive icon for pin")
                // カスタムアダプティブアイコンを使用
                val drawable = AppCompatResources.getDrawable(appContext, R.mipmap.ic_shortcut_pinned)
                // The mipmap drawable is rasterized at its intrinsic size and wrapped as an
                // adaptive bitmap, and a missing drawable gives null.
                drawable?.let { IconCompat.createWithAdaptiveBitmap(it.toBitmap()) }
            }
            "search" -> {
                Log.d(TAG, "Using system icon for search")
                IconCompat.createWithResource(appContext, android.R.drawable.ic_menu_search)
            }
            "add" -> {
                Log.d(TAG, "Using custom adaptive icon for add")
                // カスタムアダプティブアイコンを使用
                val drawable = AppCompatResources.getDrawable(appContext, R.mipmap.ic_shortcut_add)
                drawable?.let { IconCompat.createWithAdaptiveBitmap(it.toBitmap()) }
            }
            else -> {
                Log.d(TAG, "Using default icon")
                // デフォルトアイコン
                IconCompat.createWithResource(appContext, android.R.drawable.ic_menu_help)
            }
        }
    }

    /**
     * ショートカットイベントを送信
     * @param type ショートカットのタイプ
     * @param title ショートカットのタイトル
     */
    fun emitShortcutEvent(type: String, title: String) {
        Log.d(TAG, "Scheduling shortcut event emission: type=$type, title=$title")
        // 1秒後にメインスレッドで送信
        Handler(Looper.getMainLooper()).postDelayed({
            Log.d(TAG, "Attempting to emit shortcut event: type=$type, title=$title")
            val event = QuickActionEvent(type, title).toWritableMap()
            
            try {
                // A null emitter module is skipped by the safe call, and any exception is logged
                // rather than thrown out of the Handler callback.
                reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    ?.emit("onQuickAction", event)
                Log.d(TAG, "Shortcut event emitted successfully")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to emit shortcut event", e)
            }
        }, 1000)
    }

    /**
     * リスナー機能（必要時にJSから呼び出し）
     */
    @ReactMethod
    fun addListener(eventName: String) {
        // リスナーが追加されたことを記録（必要に応じて実装）
        Log.d(TAG, "addListener called for $eventName")
    }

    /**
     * リスナー除去機能（必要時にJSから呼び出し）
     */
    @ReactMethod
    fun removeListeners(count: Int) {
        // リスナーが除去されたことを記録（必要に応じて実装）
        Log.d(TAG, "removeListeners called with count: $count")
    }
}
