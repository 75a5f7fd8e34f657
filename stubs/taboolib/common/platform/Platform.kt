/*
 * Stand-in for the plug-in host's platform annotations: a method to run at a stage, and the
 * platform an object belongs to.
 */
package taboolib.common.platform

import taboolib.common.LifeCycle

/**
 * 标注在指定生命周期阶段运行的方法
 */
annotation class Awake(val value: LifeCycle)

/**
 * 运行平台
 */
enum class Platform {
    HYTALE
}

/**
 * 标注对象所属的平台
 */
annotation class PlatformSide(val value: Platform)
