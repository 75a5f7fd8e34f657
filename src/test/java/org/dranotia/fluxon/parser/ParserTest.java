/*
 * Parses short source texts and checks the errors, the parse results and the recorded symbols.
 * errors runs parse and renders each error as its token's zero-based line:column plus the message.
 * symbols only reads the symbol environment stored in the parser's context, so tests call it after
 * parse. The cases cover every construct, overloads, recovery after bad lines and input cut off
 * midway.
 */
package org.dranotia.fluxon.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.dranotia.fluxon.parser.definition.FunctionDefinition;
import org.junit.jupiter.api.Test;

class ParserTest {

    private static List<String> errors(Parser parser) {
        parser.parse();
        return parser.getErrors().stream()
                .map(e -> e.getToken().line() + ":" + e.getToken().column() + " " + e.getMessage()).toList();
    }

    private static SymbolEnvironment symbols(Parser parser) {
        return (SymbolEnvironment) parser.getContext().getAttribute("symbolEnvironment");
    }

    @Test
    void acceptsEveryConstruct() {
        Parser parser = new Parser("""
                import "lib"; import a.b.c
                // comment
                list = [1, 2.5, 'x\\'y', true, null]
                def pick(x) = when x { 1 -> "one" else -> -x * 2 % 3 }
                sync def loop(n) {
                    for i in list then if i >= n && !(i == 0) then i else { break }
                    while n > 0 n = n - 1
                    try await pick(n).size[0] catch (e) new e finally { continue }
                    return
                }
                total = try loop(3) catch { static pick } || 0
                """);
        assertEquals(List.of(), errors(parser));
        // Only top-level assignments count as root variables; the loop variable, parameters, the
        // catch variable and function names do not.
        assertEquals(Set.of("list", "total"), symbols(parser).getRootVariables());
    }

    @Test
    void recordsAsyncParametersAndArities() {
        Parser parser = new Parser("async def f(a, b) = a\ndef f(x) { inner = x }\ndef f = 0\nsync def g() = 1\nf = 2");
        List<ParseResult> results = parser.parse();
        assertEquals(5, results.size());
        FunctionDefinition first = (FunctionDefinition) results.get(0);
        assertTrue(first.isAsync());
        assertEquals(List.of("a", "b"), List.copyOf(first.getParameters().keySet()));
        assertFalse(((FunctionDefinition) results.get(3)).isAsync());
        // Counts follow the definition order of the three f overloads: two parameters, then one,
        // then none.
        assertEquals(List.of(2, 1, 0), symbols(parser).getUserFunctions().get("f").getParameterCounts());
        assertEquals(List.of(0), symbols(parser).getUserFunctions().get("g").getParameterCounts());
        assertEquals(Set.of("f"), symbols(parser).getRootVariables());
    }

    @Test
    void reportsEachBadLineAndGoesOn() {
        Parser parser = new Parser("a = )\ndef f() {\n    b = @\n    return 1\n}\nc = 3 ]\nd = \"open\ne = 4");
        // Each bad line yields one error and parsing resumes on the next line; for example, '@'
        // after four spaces and 'b = ' is at column 8.
        assertEquals(List.of("0:4 Unexpected token ')'", "2:8 Unknown character '@'", "5:6 Unexpected token ']'",
                "6:4 Unterminated string"), errors(parser));
        // Lines with errors still record their variable, while b is inside a function body and is
        // left out.
        assertEquals(List.of("a", "c", "d", "e"), List.copyOf(symbols(parser).getRootVariables()));
    }

    @Test
    void reportsEndOfTextOnce() {
        assertEquals(List.of("0:7 Unexpected end of text"), errors(new Parser("def f(a")));
        assertEquals(List.of("1:8 Unexpected end of text"), errors(new Parser("x = {\n  if a {")));
    }
}
