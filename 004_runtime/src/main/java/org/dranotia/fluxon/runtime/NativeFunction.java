package org.dranotia.fluxon.runtime;

/**
 * 由宿主代码实现的脚本函数
 */
@FunctionalInterface
public interface NativeFunction {

    void call(FunctionContext context);
}
