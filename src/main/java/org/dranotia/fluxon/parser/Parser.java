/*
 * Checks the script's syntax by recursive descent over the lexer's tokens and records symbols
 * along the way, without building a tree. parse runs statements at the top level. A failing
 * statement throws ParseException, which statements catches, records and recovers from by skipping
 * the rest of that line. Function names with their parameter counts, and variables assigned
 * outside any function body, are added to the SymbolEnvironment that the context exposes. parse
 * does not reset the cursor, errors or symbols, so a second call starts at EOF and returns no
 * results.
 */
package org.dranotia.fluxon.parser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dranotia.fluxon.parser.definition.FunctionDefinition;
import org.dranotia.fluxon.parser.error.ParseException;

/**
 * 递归下降语法分析器：检查语法并记录符号，不构建表达式树
 */
public class Parser {

    /**
     * Operator levels run from weakest to strongest binding, and each level is left-associative:
     * in "a || b && c" the && pair groups first.
     */
    private static final List<Set<String>> LEVELS = List.of(Set.of("||"), Set.of("&&"), Set.of("==", "!="),
            Set.of("<", "<=", ">", ">="), Set.of("+", "-"), Set.of("*", "/", "%"));

    /**
     * The list always ends with EOF, and the cursor never moves past it, so peek stays in range; a
     * NAME is never the last token, which keeps the pos + 1 lookahead in expr in range.
     */
    private final List<Token> tokens;

    private final List<ParseException> errors = new ArrayList<>();

    private final SymbolEnvironment symbols = new SymbolEnvironment();

    private final ParseContext context = new ParseContext();

    private int pos;

    /**
     * Assignments are recorded as root variables only while this depth is 0, that is, outside
     * every function body.
     */
    private int defDepth;

    public Parser(String source) {
        this.tokens = new Lexer(source).tokenize();
        context.setAttribute("symbolEnvironment", symbols);
    }

    /**
     * 解析全部文本，每条顶层语句得到一个结果；出错的行记入错误后跳过
     */
    public List<ParseResult> parse() {
        List<ParseResult> results = new ArrayList<>();
        statements(results);
        return results;
    }

    /**
     * 解析中记下的错误，按出现顺序
     */
    public List<ParseException> getErrors() {
        return errors;
    }

    /**
     * 上下文，其 symbolEnvironment 属性为符号环境
     */
    public ParseContext getContext() {
        return context;
    }

    /**
     * 语句序列：顶层（results 非 null）到文本末尾，块内到 '}'
     */
    private void statements(List<ParseResult> results) {
        // At the top level (results non-null) the loop runs to EOF; inside a block it also stops
        // at '}', which block then consumes.
        while (peek().type() != Token.Type.EOF && (results != null || !at("}"))) {
            try {
                // A statement that throws adds no result, so the results cover only the statements
                // that parsed cleanly.
                ParseResult result = statement();
                if (results != null) {
                    results.add(result);
                }
            } catch (ParseException e) {
                // An error at the same token as the previous error is dropped. In "{ x =", the
                // parse fails at EOF inside the block, then block's expect("}") fails at that same
                // EOF token in the outer catch, so "Unexpected end of text" is recorded once, not
                // twice.
                if (errors.isEmpty() || errors.get(errors.size() - 1).getToken() != e.getToken()) {
                    errors.add(e);
                }
                // Skips every token on lines up to and including the error's line, so parsing
                // resumes on the next line; an error at EOF skips nothing, and the loop then ends.
                while (peek().type() != Token.Type.EOF && peek().line() <= e.getToken().line()) {
                    pos++;
                }
            }
            // Semicolons are optional; statements need no separator between them.
            match(";");
        }
    }

    private ParseResult statement() {
        boolean async = match("async");
        // "def", "async def" and "sync def" all lead to function: a bare def is left in place for
        // expect to consume, and async is true only after the async keyword.
        if (async || match("sync") || at("def")) {
            expect("def");
            return function(async);
        }
        if (match("import")) {
            if (peek().type() == Token.Type.STRING) {
                pos++;
            } else {
                do {
                    name();
                } while (match("."));
            }
        } else if (match("return")) {
            Token next = peek();
            // A return value is parsed only when the next token is on the same line and is not
            // EOF, '}' or ';', so in "return\nx" nothing is returned and x is its own statement.
            if (next.line() == tokens.get(pos - 1).line() && next.type() != Token.Type.EOF && !at("}") && !at(";")) {
                expr();
            }
        } else if (!match("break", "continue")) {
            expr();
        }
        return new ParseResult();
    }

    private FunctionDefinition function(boolean async) {
        String name = name().text();
        Map<String, Integer> parameters = new LinkedHashMap<>();
        // Parentheses are optional: "def f = 1" has no parameters, and "()" matches both parens at
        // once.
        if (match("(") && !match(")")) {
            do {
                // Each name maps to its position; a repeated name overwrites its entry, so (a, a)
                // yields one entry mapped to 1 and counts as one parameter.
                parameters.put(name().text(), parameters.size());
            } while (match(","));
            expect(")");
        }
        // The parameter counts are added before the body is parsed, so they remain even if the
        // body fails; defining f with 1, then 2, then 1 parameters leaves [1, 2].
        List<Integer> counts = symbols.getUserFunctions().computeIfAbsent(name, k -> new SymbolFunction()).getParameterCounts();
        if (!counts.contains(parameters.size())) {
            counts.add(parameters.size());
        }
        defDepth++;
        try {
            if (match("=")) {
                expr();
            } else {
                block();
            }
        } finally {
            // This runs in finally so that the depth is restored when the body throws, because
            // recovery continues parsing at the outer level.
            defDepth--;
        }
        return new FunctionDefinition(name, parameters, async);
    }

    private void expr() {
        // An assignment is a NAME followed by "="; "==" is a single token, so comparisons never
        // reach this branch. Chains recurse, so "a = b = 1" records both a and b.
        if (peek().type() == Token.Type.NAME && tokens.get(pos + 1).text().equals("=")) {
            if (defDepth == 0) {
                symbols.getRootVariables().add(peek().text());
            }
            pos += 2;
            expr();
        } else {
            binary(0);
        }
    }

    private void binary(int level) {
        if (level == LEVELS.size()) {
            unary();
            return;
        }
        // For "a + b * c" at the "+" level, each operand comes from the "*" level, so b * c is
        // parsed as one operand.
        binary(level + 1);
        while (LEVELS.get(level).contains(peek().text())) {
            pos++;
            binary(level + 1);
        }
    }

    private void unary() {
        // Prefix operators nest and apply to the whole postfix chain after them, as in "-a.b(1)".
        if (match("!", "-", "await", "new", "static")) {
            unary();
            return;
        }
        primary();
        // Member access, calls and indexing repeat in any order, as in a.b(1)[0].c.
        while (true) {
            if (match(".")) {
                name();
            } else if (match("(")) {
                list(")");
            } else if (match("[")) {
                expr();
                expect("]");
            } else {
                return;
            }
        }
    }

    private void primary() {
        Token.Type type = peek().type();
        if (type == Token.Type.NUMBER || type == Token.Type.STRING || type == Token.Type.NAME) {
            pos++;
        } else if (match("(")) {
            expr();
            expect(")");
        } else if (match("[")) {
            list("]");
        } else if (at("{")) {
            block();
        } else if (match("if")) {
            expr();
            // then is optional in if, for and while.
            match("then");
            expr();
            if (match("else")) {
                expr();
            }
        } else if (match("for")) {
            name();
            expect("in");
            expr();
            match("then");
            expr();
        } else if (match("while")) {
            expr();
            match("then");
            expr();
        } else if (match("try")) {
            expr();
            if (match("catch")) {
                if (match("(")) {
                    name();
                    expect(")");
                }
                expr();
            }
            if (match("finally")) {
                expr();
            }
        } else if (match("when")) {
            // The subject is optional: "when {" goes straight to the branches.
            if (!at("{")) {
                expr();
            }
            expect("{");
            // Each branch is a condition or else, followed by "->" and a result, with no separator
            // between branches; at EOF expr throws, so this loop cannot run forever.
            while (!match("}")) {
                if (!match("else")) {
                    expr();
                }
                expect("->");
                expr();
            }
        } else if (!match("true", "false", "null")) {
            // true, false and null are KEYWORD tokens, so they are matched by text here instead of
            // by type above.
            throw error();
        }
    }

    /**
     * 以逗号分隔、以 close 结束的表达式列表，可为空
     */
    private void list(String close) {
        // A trailing comma is rejected: in "f(1,)" the expr after the comma fails at ')'.
        if (!match(close)) {
            do {
                expr();
            } while (match(","));
            expect(close);
        }
    }

    private void block() {
        expect("{");
        statements(null);
        expect("}");
    }

    private Token peek() {
        return tokens.get(pos);
    }

    private boolean at(String text) {
        return peek().text().equals(text);
    }

    /**
     * Compares text only, whatever the token type, and consumes only the first text that matches.
     */
    private boolean match(String... texts) {
        for (String text : texts) {
            if (at(text)) {
                pos++;
                return true;
            }
        }
        return false;
    }

    private void expect(String text) {
        if (!match(text)) {
            throw error();
        }
    }

    /**
     * Keywords are KEYWORD tokens, so "def if" fails here.
     */
    private Token name() {
        if (peek().type() != Token.Type.NAME) {
            throw error();
        }
        return tokens.get(pos++);
    }

    /**
     * Builds the exception without throwing it and without consuming the token; the message
     * depends on the token's type.
     */
    private ParseException error() {
        Token token = peek();
        String message = switch (token.type()) {
            case EOF -> "Unexpected end of text";
            case UNTERMINATED -> "Unterminated string";
            case UNKNOWN -> "Unknown character '" + token.text() + "'";
            default -> "Unexpected token '" + token.text() + "'";
        };
        return new ParseException(message, token);
    }
}
