/*
 * Stand-in for the app's JS side, which is not part of this code and would run on Hermes. Every
 * call that native code makes into a JS module (AppRegistry.runApplication, RCTDeviceEventEmitter.emit,
 * ...) is recorded in `calls` instead, for the start and the tests to read. A Robolectric shadow,
 * registered in src/test/resources/robolectric.properties.
 */
package com.ixbenor.app.stubs

import java.lang.reflect.Method
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter

@Implements(className = "com.facebook.react.bridge.JavaScriptModuleRegistry\$JavaScriptModuleInvocationHandler")
class ShadowJavaScriptModuleInvocationHandler {
    data class Call(val module: String, val method: String, val args: List<Any?>)

    @Implementation
    fun invoke(proxy: Any?, method: Method, args: Array<Any?>?): Any? {
        calls.add(Call(method.declaringClass.simpleName, method.name, args?.toList().orEmpty()))
        return null
    }

    companion object {
        val calls: MutableList<Call> = CopyOnWriteArrayList()

        @JvmStatic
        @Resetter
        fun reset() = calls.clear()
    }
}
