/*
 * Environment bound to one target object, published as the root variable "this", with the parent's
 * root reused.
 */
package org.dranotia.fluxon.runtime;

public class ContextEnvironment extends Environment {

    public static final Type TYPE = new Type(ContextEnvironment.class);

    private final Object target;

    public ContextEnvironment(Environment parent, Object target, int localVariables, String id) {
        // Passing parent.getRoot() keeps the same root as the parent; a null parent throws here.
        super(parent, parent.getRoot(), localVariables, id);
        this.target = target;
        // Runs after super so the inherited root is already set when "this" is defined.
        defineRootVariable("this", target);
    }

    public Object getTarget() {
        return target;
    }

    @Override
    public String toString() {
        return "ContextEnvironment{" +
                "id='" + id + '\'' +
                "target=" + target +
                ", parent=" + getParent() +
                '}';
    }
}
