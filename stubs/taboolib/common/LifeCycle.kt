/*
 * Stand-in for the plug-in host's life-cycle stages; only the stage this project uses.
 */
package taboolib.common

/**
 * 插件生命周期阶段
 */
enum class LifeCycle {
    INIT
}
