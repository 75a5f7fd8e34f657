/*
 * Registers a Fluxon script function, raw, on the Hytale platform at init time; it takes one
 * string and returns a Hytale Message built from it.
 */
package org.dranotia.fluxon.platform.hytale.function

import com.hypixel.hytale.server.core.Message
import org.dranotia.fluxon.runtime.FluxonRuntime
import org.dranotia.fluxon.runtime.FunctionSignature
import org.dranotia.fluxon.runtime.Type
import taboolib.common.LifeCycle
import taboolib.common.platform.Awake
import taboolib.common.platform.Platform
import taboolib.common.platform.PlatformSide

/**
 * - raw(text): 创建单行消息
 */
@PlatformSide(Platform.HYTALE)
object FunctionMessage {

    @Awake(LifeCycle.INIT)
    private fun init() {
        val runtime = FluxonRuntime.getInstance()

        // raw(text)
        // 返回: Message object
        runtime.registerFunction(
            "raw",
            FunctionSignature
                .returnsObject()
                .params(
                    Type.STRING
                ),
        ) {
            // Index 0 is the single STRING parameter declared above; a null argument throws here.
            val text = it.getString(0)!!
            // The Message goes back as an object reference, matching returnsObject.
            it.setReturnRef(Message.raw(text))
        }
    }
}
