/*
 * Keeps the distinct parameter counts used by definitions of one user function name, in the order
 * they were first seen.
 */
package org.dranotia.fluxon.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户函数符号
 */
public class SymbolFunction {

    private final List<Integer> parameterCounts = new ArrayList<>();

    /**
     * 该名称定义过的各个参数个数
     */
    public List<Integer> getParameterCounts() {
        return parameterCounts;
    }
}
