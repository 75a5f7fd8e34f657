/*
 * An unchecked syntax error that unwinds the parser's recursion up to statements, carrying the
 * token where parsing stopped so positions can be reported.
 */
package org.dranotia.fluxon.parser.error;

import org.dranotia.fluxon.parser.Token;

/**
 * 语法错误，附带出错的词法单元
 */
public class ParseException extends RuntimeException {

    private final Token token;

    public ParseException(String message, Token token) {
        super(message);
        this.token = token;
    }

    /**
     * 出错的词法单元
     */
    public Token getToken() {
        return token;
    }
}
