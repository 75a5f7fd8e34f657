/*
 * Result for a parsed def statement: the name, parameter names mapped to their 0-based positions,
 * and whether it began with async. The map is stored as passed in, which is the parser's own
 * insertion-ordered map.
 */
package org.dranotia.fluxon.parser.definition;

import java.util.Map;

import org.dranotia.fluxon.parser.ParseResult;

/**
 * 函数定义
 */
public class FunctionDefinition extends ParseResult {

    private final String name;

    private final Map<String, Integer> parameters;

    private final boolean async;

    public FunctionDefinition(String name, Map<String, Integer> parameters, boolean async) {
        this.name = name;
        this.parameters = parameters;
        this.async = async;
    }

    /**
     * 函数名
     */
    public String getName() {
        return name;
    }

    /**
     * 参数名到序号，按声明顺序
     */
    public Map<String, Integer> getParameters() {
        return parameters;
    }

    /**
     * 是否以 async 定义
     */
    public boolean isAsync() {
        return async;
    }
}
