/*
 * Wraps a Java class as a runtime type, with shared constants for Object and String.
 */
package org.dranotia.fluxon.runtime;

/**
 * 运行时类型，对应一个 Java 类
 */
public class Type {

    public static final Type OBJECT = new Type(Object.class);

    public static final Type STRING = new Type(String.class);

    private final Class<?> source;

    public Type(Class<?> source) {
        this.source = source;
    }

    /**
     * 由 Java 类得到类型
     */
    public static Type fromClass(Class<?> source) {
        // Always creates a new instance, so fromClass(String.class) is a different object from
        // STRING.
        return new Type(source);
    }
}
