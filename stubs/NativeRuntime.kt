/*
 * Stand-in for React Native's native runtime. Hermes, Yoga and the bridge are JNI libraries built
 * for Android that cannot load on a desktop JVM, so these Robolectric shadows (registered in
 * src/test/resources/robolectric.properties) take the few native calls the app's start needs.
 * Everything else of react-android runs as it is; the JNI methods of the packages listed under
 * instrumentedPackages there become no-ops.
 */
package com.ixbenor.app.stubs

import android.content.Context
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.WritableMap
import com.facebook.soloader.SoLoader
import com.facebook.yoga.YogaNative
import java.util.concurrent.atomic.AtomicLong
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** There are no native libraries to unpack; SoLoader.loadLibrary then falls back to a no-op. */
@Implements(SoLoader::class)
class ShadowSoLoader {
    companion object {
        @JvmStatic
        @Implementation
        fun init(context: Context, nativeExopackage: Boolean) {}
    }
}

/** Yoga refuses a 0 handle as failed allocation: each new config or node gets its own handle. */
@Implements(YogaNative::class)
class ShadowYogaNative {
    companion object {
        private val handles = AtomicLong()

        @JvmStatic
        @Implementation
        fun jni_YGConfigNewJNI(): Long = handles.incrementAndGet()

        @JvmStatic
        @Implementation
        fun jni_YGNodeNewJNI(): Long = handles.incrementAndGet()

        @JvmStatic
        @Implementation
        fun jni_YGNodeNewWithConfigJNI(config: Long): Long = handles.incrementAndGet()
    }
}

/** A native map would lose its contents: React Native's pure-Java map keeps them. */
@Implements(Arguments::class)
class ShadowArguments {
    companion object {
        @JvmStatic
        @Implementation
        fun createMap(): WritableMap = JavaOnlyMap()
    }
}
