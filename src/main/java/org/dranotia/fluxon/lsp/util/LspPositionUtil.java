/*
 * Converts parser tokens into LSP ranges; both count lines and columns from 0, so no offset is
 * applied.
 */
package org.dranotia.fluxon.lsp.util;

import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;
import org.dranotia.fluxon.parser.Token;

/**
 * LSP 位置工具，行列从 0 开始
 */
public final class LspPositionUtil {

    private LspPositionUtil() {
    }

    /**
     * 创建范围
     */
    public static Range createRange(int startLine, int startChar, int endLine, int endChar) {
        return new Range(new Position(startLine, startChar), new Position(endLine, endChar));
    }

    /**
     * 词法单元所占的范围
     */
    public static Range toRange(Token token) {
        // A token spans a single line, so its end column is the start column plus its text length:
        // "twice" at (0,4) gives (0,4)-(0,9).
        return createRange(token.line(), token.column(), token.line(), token.column() + token.text().length());
    }
}
