/*
 * Describes a native function's return type and parameter types, built fluently as
 * returns(type).params(types) or as returnsObject().
 */
package org.dranotia.fluxon.runtime;

/**
 * 函数签名：返回类型与参数类型
 */
public class FunctionSignature {

    private final Type returnType;

    /**
     * Stays empty, meaning no parameters, until params is called; params replaces the whole array
     * instead of appending to it.
     */
    private Type[] paramTypes = new Type[0];

    private FunctionSignature(Type returnType) {
        this.returnType = returnType;
    }

    /**
     * 以指定返回类型开始签名
     */
    public static FunctionSignature returns(Type returnType) {
        return new FunctionSignature(returnType);
    }

    /**
     * 以对象返回类型开始签名
     */
    public static FunctionSignature returnsObject() {
        return returns(Type.OBJECT);
    }

    /**
     * 设置参数类型
     */
    public FunctionSignature params(Type... paramTypes) {
        this.paramTypes = paramTypes;
        return this;
    }
}
