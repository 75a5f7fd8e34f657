/*
 * Registers, for each subclass instance, a Fluxon function that takes one string and returns the
 * matching constant of enumClass, or null if none matches.
 */
package org.dranotia.fluxon.platform.bukkit.function

import org.dranotia.fluxon.runtime.FluxonRuntime
import org.dranotia.fluxon.runtime.FunctionSignature
import org.dranotia.fluxon.runtime.Type
import taboolib.common.LifeCycle
import taboolib.common.platform.function.registerLifeCycleTask

/**
 * 助手类
 * <br/>
 * 注册一个根据名称获取枚举值的 Fluxon 函数。
 */
abstract class FnEnumGetter<E : Enum<E>>(val enumClass: Class<E>)  {

    var TYPE = Type.fromClass(enumClass)!!

    init {
        // Registration waits for the INIT lifecycle stage rather than running during construction.
        registerLifeCycleTask(LifeCycle.INIT) {
            // The function name comes from the subclass's simple name, so FnBiome registers Biome.
            val className = this.javaClass.simpleName.removePrefix("Fn")
            FluxonRuntime.getInstance().registerFunction(
                className[0] + className.substring(1),
                FunctionSignature.returns(TYPE).params(Type.STRING)
            ) {
                val string = it.getString(0)
                it.setReturnRef(enumValue(string))
            }
        }
    }


    open fun enumValue(value: String): E? {
        return try {
            // The match is exact and case-sensitive, and an unknown name yields null instead of
            // throwing.
            java.lang.Enum.valueOf(enumClass, value)
        } catch (_: IllegalArgumentException) {
            null
        }
    }

}
