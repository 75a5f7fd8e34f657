/*
 * Splits source text into tokens in one left-to-right pass, recording a 0-based line and column
 * for each token's start. tokenize alternates skipBlank, which passes over whitespace, newlines
 * and // comments, with next, which reads one token. The three cursor fields are shared by both
 * methods and only move forward. Tokens never contain a newline, and the list always ends with an
 * EOF token at the final position.
 */
package org.dranotia.fluxon.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 词法分析器：把文本切分为词法单元，末尾为 EOF
 */
public class Lexer {

    private static final Set<String> KEYWORDS = Set.of(
            "if", "then", "else", "for", "in", "when", "while",
            "def", "return", "try", "catch", "finally",
            "break", "continue", "async", "await", "sync",
            "import", "new", "static", "true", "false", "null");

    private static final Set<String> PAIRS = Set.of("==", "!=", "<=", ">=", "&&", "||", "->");

    private final String text;

    private int pos;

    private int line;

    /**
     * Counted in chars; a tab or '\r' counts as one column.
     */
    private int column;

    public Lexer(String text) {
        this.text = text;
    }

    /**
     * 切分全部文本
     */
    public List<Token> tokenize() {
        List<Token> tokens = new ArrayList<>();
        while (skipBlank()) {
            tokens.add(next());
        }
        tokens.add(new Token(Token.Type.EOF, "", line, column));
        return tokens;
    }

    private boolean skipBlank() {
        for (; pos < text.length(); pos++) {
            char c = text.charAt(pos);
            if (c == '\n') {
                line++;
                column = 0;
            } else if (text.startsWith("//", pos)) {
                // Jumps to the char just before the comment's newline, so the loop's pos++ lands
                // on the newline and counts the line; with no newline the comment runs to the end
                // of the text and the loop ends.
                pos = text.indexOf('\n', pos) < 0 ? text.length() : text.indexOf('\n', pos) - 1;
            } else if (Character.isWhitespace(c)) {
                column++;
            } else {
                return true;
            }
        }
        return false;
    }

    private Token next() {
        char c = text.charAt(pos);
        int end = pos + 1;
        Token.Type type;
        // A name is a letter or underscore followed by letters, digits or underscores; a reserved
        // word becomes KEYWORD, so "for" is a KEYWORD and "form" is a NAME.
        if (Character.isLetter(c) || c == '_') {
            while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_')) {
                end++;
            }
            type = KEYWORDS.contains(text.substring(pos, end)) ? Token.Type.KEYWORD : Token.Type.NAME;
        } else if (Character.isDigit(c)) {
            // A dot joins the number only when a digit follows it: "3.14" is one NUMBER, while
            // "3.x" gives NUMBER "3", SYMBOL "." and NAME "x".
            while (end < text.length() && (Character.isDigit(text.charAt(end))
                    || text.charAt(end) == '.' && end + 1 < text.length() && Character.isDigit(text.charAt(end + 1)))) {
                end++;
            }
            type = Token.Type.NUMBER;
        } else if (c == '"' || c == '\'') {
            // The token starts as UNTERMINATED and becomes STRING only if the matching quote
            // appears before a newline or the end of the text; the token text keeps its quotes.
            type = Token.Type.UNTERMINATED;
            while (end < text.length() && text.charAt(end) != '\n') {
                char d = text.charAt(end++);
                if (d == c) {
                    type = Token.Type.STRING;
                    break;
                }
                // A backslash consumes the char after it, so an escaped quote does not close the
                // string; a backslash right before a newline does not consume the newline.
                if (d == '\\' && end < text.length() && text.charAt(end) != '\n') {
                    end++;
                }
            }
        } else if (PAIRS.contains(text.substring(pos, Math.min(pos + 2, text.length())))) {
            // Two-char operators are tried before single chars, so "<=" becomes one SYMBOL; a lone
            // "&" or "|" falls through to the last branch and becomes UNKNOWN.
            end = pos + 2;
            type = Token.Type.SYMBOL;
        } else {
            type = "=<>+-*/%!.,()[]{};".indexOf(c) >= 0 ? Token.Type.SYMBOL : Token.Type.UNKNOWN;
        }
        Token token = new Token(type, text.substring(pos, end), line, column);
        // Only the column advances, because no token contains a newline.
        column += end - pos;
        pos = end;
        return token;
    }
}
