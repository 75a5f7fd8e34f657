/*
 * Stand-in for the plug-in host's life-cycle task registry, with the host's part: runLifeCycle
 * runs one stage, its registered tasks and the @Awake methods of the objects handed to it.
 */
package taboolib.common.platform.function

import taboolib.common.LifeCycle
import taboolib.common.platform.Awake

private val tasks = HashMap<LifeCycle, MutableList<() -> Unit>>()

/**
 * 登记在指定阶段运行的任务
 */
fun registerLifeCycleTask(lifeCycle: LifeCycle, func: () -> Unit) {
    tasks.getOrPut(lifeCycle) { ArrayList() } += func
}

/**
 * 运行一个阶段：先运行其任务，再调用各对象上标注该阶段的 @Awake 方法
 */
fun runLifeCycle(lifeCycle: LifeCycle, vararg objects: Any) {
    tasks.remove(lifeCycle)?.forEach { it() }
    for (obj in objects) {
        for (method in obj.javaClass.declaredMethods) {
            if (method.getAnnotation(Awake::class.java)?.value == lifeCycle) {
                method.isAccessible = true
                method.invoke(obj)
            }
        }
    }
}
