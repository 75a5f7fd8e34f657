/*
 * Carries the arguments of one native call and the value the function sets as its result;
 * FluxonRuntime reads returnRef directly from the package-private field after the call.
 */
package org.dranotia.fluxon.runtime;

/**
 * 一次函数调用的上下文：参数与返回值
 */
public class FunctionContext {

    private final Object[] arguments;

    Object returnRef;

    public FunctionContext(Object[] arguments) {
        this.arguments = arguments;
    }

    /**
     * 以字符串读取参数，null 保持为 null
     */
    public String getString(int index) {
        // The index is not checked, so an index outside the array throws
        // ArrayIndexOutOfBoundsException; non-string values go through toString, so 42 becomes
        // "42".
        Object value = arguments[index];
        return value == null ? null : value.toString();
    }

    /**
     * 设置返回的对象
     */
    public void setReturnRef(Object value) {
        this.returnRef = value;
    }
}
