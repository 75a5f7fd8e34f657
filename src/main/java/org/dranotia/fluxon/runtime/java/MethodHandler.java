/*
 * Lambda-friendly callback that receives an ASM MethodVisitor and the reflected Method it handles.
 */
package org.dranotia.fluxon.runtime.java;

import java.lang.reflect.Method;

import org.objectweb.asm.MethodVisitor;

@FunctionalInterface
public interface MethodHandler {

    void handle(MethodVisitor mv, Method method);
}
