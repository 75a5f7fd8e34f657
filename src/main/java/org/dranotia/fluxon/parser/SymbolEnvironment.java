/*
 * Gathers the symbols the parser finds: names assigned outside function bodies, in
 * first-assignment order, and user functions by name. Both getters return the live collections
 * that the parser adds to.
 */
package org.dranotia.fluxon.parser;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 符号环境：根变量与用户函数
 */
public class SymbolEnvironment {

    private final Set<String> rootVariables = new LinkedHashSet<>();

    private final Map<String, SymbolFunction> userFunctions = new LinkedHashMap<>();

    /**
     * 在函数体外赋值的变量名，按出现顺序
     */
    public Set<String> getRootVariables() {
        return rootVariables;
    }

    /**
     * 函数名到函数符号
     */
    public Map<String, SymbolFunction> getUserFunctions() {
        return userFunctions;
    }
}
