package org.dranotia.fluxon.lsp.providers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.dranotia.fluxon.lsp.DocumentManager;
import org.dranotia.fluxon.lsp.util.LspPositionUtil;
import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.DocumentSymbol;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.Position;
import org.junit.jupiter.api.Test;

class ProvidersTest {

    private final DocumentManager documents = new DocumentManager();

    private final DocumentManager.DocumentState state =
            documents.open("file:///a.fx", "count = 1\nasync def as(a, b) = a + b\ntotal = as(count, 2)\n");

    @Test
    void diagnosticsSpanTheBadToken() {
        List<Diagnostic> diagnostics = new DiagnosticsProvider().provideDiagnostics(documents.change("file:///a.fx", "x = 1\ny = )"));
        assertEquals(1, diagnostics.size());
        assertEquals(LspPositionUtil.createRange(1, 4, 1, 5), diagnostics.get(0).getRange());
        assertEquals("Unexpected token ')'", diagnostics.get(0).getMessage());
    }

    @Test
    void completionOffersKeywordsThenVariablesThenFunctions() {
        List<String> labels = new CompletionProvider().provideCompletion(state, new Position(0, 0)).stream()
                .map(CompletionItem::getLabel).toList();
        assertEquals("if", labels.get(0));
        // The list ends with the variables in order of assignment and then the function.
        assertEquals(List.of("count", "total", "as"), labels.subList(labels.size() - 3, labels.size()));
    }

    @Test
    void hoverShowsTheWordUnderTheCursor() {
        assertEquals("**as**\n\nFluxon symbol",
                new HoverProvider().provideHover(state, new Position(2, 9)).getContents().getRight().getValue());
    }

    @Test
    void referencesWithAndWithoutTheDeclaration() {
        ReferencesProvider provider = new ReferencesProvider();
        assertEquals(List.of(1, 2), lines(provider.findReferences(state, new Position(2, 9), true)));
        assertEquals(List.of(2), lines(provider.findReferences(state, new Position(2, 9), false)));
        DocumentManager.DocumentState crlf = documents.open("file:///b.fx", "def f(x) = x\r\nf(1)\r\n");
        assertEquals(List.of(1), lines(provider.findReferences(crlf, new Position(1, 0), false)));
    }

    private static List<Integer> lines(List<Location> locations) {
        return locations.stream().map(l -> l.getRange().getStart().getLine()).toList();
    }

    @Test
    void outlineListsFunctionsThenVariables() {
        List<DocumentSymbol> symbols = new DocumentSymbolProvider().provideDocumentSymbols(state);
        assertEquals(List.of("as", "count", "total"), symbols.stream().map(DocumentSymbol::getName).toList());
        assertEquals("async (a, b)", symbols.get(0).getDetail());
        // The range covers only the name: columns 10 and 11 of 'async def as'.
        assertEquals(LspPositionUtil.createRange(1, 10, 1, 12), symbols.get(0).getRange());
        DocumentManager.DocumentState crlf = documents.open("file:///b.fx", "x = 1\r\ndef f(a) = a\r\n");
        assertEquals(LspPositionUtil.createRange(1, 4, 1, 5),
                new DocumentSymbolProvider().provideDocumentSymbols(crlf).get(0).getRange());
    }
}
