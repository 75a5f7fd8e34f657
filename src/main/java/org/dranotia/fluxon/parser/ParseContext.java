/*
 * Holds parse results as named attributes; the parser stores its symbol environment under
 * "symbolEnvironment", and values are returned as Object, so callers must cast them.
 */
package org.dranotia.fluxon.parser;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析上下文，按名称保存解析产生的属性
 */
public class ParseContext {

    private final Map<String, Object> attributes = new HashMap<>();

    /**
     * 读取属性
     */
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * 设置属性
     */
    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }
}
