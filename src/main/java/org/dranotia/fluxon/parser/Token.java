/*
 * An immutable token holding its type, exact source text and 0-based start line and column; EOF
 * has empty text.
 */
package org.dranotia.fluxon.parser;

/**
 * 词法单元，行列从 0 开始
 */
public record Token(Type type, String text, int line, int column) {

    /**
     * 词法单元类型
     */
    public enum Type {
        NAME, KEYWORD, NUMBER, STRING, SYMBOL, UNTERMINATED, UNKNOWN, EOF
    }
}
