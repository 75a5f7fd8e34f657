package org.dranotia.fluxon.runtime;

/**
 * 由宿主代码实现的脚本函数
 */
@FunctionalInterface
public interface NativeFunction {

    /**
     * 以调用上下文执行函数
     */
    void call(FunctionContext context);
}
