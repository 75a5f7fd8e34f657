/*
 * Checks that a context environment built on a child reaches the child's root and publishes its
 * target there as the root variable this, and that a null parent is rejected at construction.
 */
package org.dranotia.fluxon.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ContextEnvironmentTest {

    @Test
    void publishesTargetAsThisInSharedRoot() {
        Environment root = new Environment(null, null, 0, "root");
        Environment child = new Environment(root, root.getRoot(), 0, "child");
        ContextEnvironment context = new ContextEnvironment(child, "target", 0, "ctx");
        assertSame(root, context.getRoot());
        assertEquals("target", root.getRootVariable("this"));
    }

    @Test
    void nullParentThrows() {
        assertThrows(NullPointerException.class, () -> new ContextEnvironment(null, "target", 0, "ctx"));
    }
}
