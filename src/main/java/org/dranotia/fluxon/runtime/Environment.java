/*
 * A scope in a chain of environments that all share one root. Root variables live only in the
 * root's map, so defining or reading one through any environment in the chain reaches the same
 * map.
 */
package org.dranotia.fluxon.runtime;

import java.util.HashMap;
import java.util.Map;

/**
 * 运行环境，根环境保存根变量
 */
public class Environment {

    protected final String id;

    private final Environment parent;

    private final Environment root;

    private final Map<String, Object> rootVariables = new HashMap<>();

    /**
     * 创建环境；root 为 null 时自身即根环境
     */
    public Environment(Environment parent, Environment root, int localVariables, String id) {
        this.parent = parent;
        // Passing null makes this environment the root, as in new Environment(null, null, 0, id);
        // children then pass that instance as their root.
        this.root = root == null ? this : root;
        this.id = id;
    }

    /**
     * 父环境
     */
    public Environment getParent() {
        return parent;
    }

    /**
     * 根环境
     */
    public Environment getRoot() {
        return root;
    }

    /**
     * 在根环境中定义变量
     */
    public void defineRootVariable(String name, Object value) {
        // Writes into the root's map even when called on a child, replacing any earlier value for
        // the name.
        root.rootVariables.put(name, value);
    }

    /**
     * 读取根环境中的变量
     */
    public Object getRootVariable(String name) {
        // Returns null both for an unknown name and for a name defined with null.
        return root.rootVariables.get(name);
    }
}
