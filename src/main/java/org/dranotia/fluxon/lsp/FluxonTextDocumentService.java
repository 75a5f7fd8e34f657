/*
 * Keeps the open documents in one DocumentManager, publishes their diagnostics after each open and
 * change, and answers document requests through the five providers.
 */
package org.dranotia.fluxon.lsp;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionList;
import org.eclipse.lsp4j.CompletionParams;
import org.eclipse.lsp4j.DefinitionParams;
import org.eclipse.lsp4j.DidChangeTextDocumentParams;
import org.eclipse.lsp4j.DidCloseTextDocumentParams;
import org.eclipse.lsp4j.DidOpenTextDocumentParams;
import org.eclipse.lsp4j.DidSaveTextDocumentParams;
import org.eclipse.lsp4j.DocumentSymbol;
import org.eclipse.lsp4j.DocumentSymbolParams;
import org.eclipse.lsp4j.Hover;
import org.eclipse.lsp4j.HoverParams;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.LocationLink;
import org.eclipse.lsp4j.PublishDiagnosticsParams;
import org.eclipse.lsp4j.ReferenceParams;
import org.eclipse.lsp4j.SymbolInformation;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageClientAware;
import org.eclipse.lsp4j.services.TextDocumentService;
import org.dranotia.fluxon.lsp.providers.CompletionProvider;
import org.dranotia.fluxon.lsp.providers.DefinitionProvider;
import org.dranotia.fluxon.lsp.providers.DiagnosticsProvider;
import org.dranotia.fluxon.lsp.providers.DocumentSymbolProvider;
import org.dranotia.fluxon.lsp.providers.HoverProvider;
import org.dranotia.fluxon.lsp.providers.ReferencesProvider;

/**
 * 文本文档服务
 */
public class FluxonTextDocumentService implements TextDocumentService, LanguageClientAware {

    /**
     * Holds the parsed state of every open document by URI; requests look their document up here.
     */
    private final DocumentManager documents = new DocumentManager();

    private final DiagnosticsProvider diagnosticsProvider = new DiagnosticsProvider();

    private final CompletionProvider completionProvider = new CompletionProvider();

    private final HoverProvider hoverProvider = new HoverProvider();

    private final DefinitionProvider definitionProvider = new DefinitionProvider();

    private final ReferencesProvider referencesProvider = new ReferencesProvider();

    private final DocumentSymbolProvider documentSymbolProvider = new DocumentSymbolProvider();

    /**
     * Set by connect; publish calls through it, so connect has to happen before the first didOpen
     * or didChange.
     */
    private LanguageClient client;

    @Override
    public void connect(LanguageClient client) {
        this.client = client;
    }

    @Override
    public void didOpen(DidOpenTextDocumentParams params) {
        // The document is parsed synchronously on the message thread, and its diagnostics are
        // published from the fresh state.
        publish(documents.open(params.getTextDocument().getUri(), params.getTextDocument().getText()));
    }

    @Override
    public void didChange(DidChangeTextDocumentParams params) {
        // Under full sync each change event holds the entire text, and the last event is the
        // newest, so earlier events are skipped; at least one event is expected.
        String text = params.getContentChanges().get(params.getContentChanges().size() - 1).getText();
        // The whole text is parsed again, and the resulting state replaces the old one.
        publish(documents.change(params.getTextDocument().getUri(), text));
    }

    @Override
    public void didClose(DidCloseTextDocumentParams params) {
        // After close, later requests for this URI get a null state.
        documents.close(params.getTextDocument().getUri());
    }

    /**
     * Save needs no work, because every change has already been parsed again.
     */
    @Override
    public void didSave(DidSaveTextDocumentParams params) {
    }

    /**
     * Diagnostics are computed from the given state and sent for its URI; under LSP each publish
     * replaces the client's earlier set for that document.
     */
    private void publish(DocumentManager.DocumentState state) {
        client.publishDiagnostics(new PublishDiagnosticsParams(state.getUri(), diagnosticsProvider.provideDiagnostics(state)));
    }

    /**
     * Returns null for a URI that was never opened or was already closed, and that null goes to
     * the provider unchanged.
     */
    private DocumentManager.DocumentState state(TextDocumentIdentifier document) {
        return documents.get(document.getUri());
    }

    @Override
    public CompletableFuture<Either<List<CompletionItem>, CompletionList>> completion(CompletionParams params) {
        // Every request is answered with an already completed future, so provider work runs on the
        // thread that delivers the request; completion items go out as a plain list, the left side
        // of the Either.
        return CompletableFuture.completedFuture(Either.forLeft(
                completionProvider.provideCompletion(state(params.getTextDocument()), params.getPosition())));
    }

    @Override
    public CompletableFuture<Hover> hover(HoverParams params) {
        return CompletableFuture.completedFuture(
                hoverProvider.provideHover(state(params.getTextDocument()), params.getPosition()));
    }

    @Override
    public CompletableFuture<Either<List<? extends Location>, List<? extends LocationLink>>> definition(DefinitionParams params) {
        Location location = definitionProvider.provideDefinition(state(params.getTextDocument()), params.getPosition());
        // A null from the provider becomes an empty list; otherwise the list holds the single
        // location.
        return CompletableFuture.completedFuture(Either.forLeft(location == null ? List.of() : List.of(location)));
    }

    @Override
    public CompletableFuture<List<? extends Location>> references(ReferenceParams params) {
        // The client's includeDeclaration flag is forwarded, so the provider decides whether the
        // declaration itself appears in the result.
        return CompletableFuture.completedFuture(referencesProvider.findReferences(state(params.getTextDocument()),
                params.getPosition(), params.getContext().isIncludeDeclaration()));
    }

    @Override
    public CompletableFuture<List<Either<SymbolInformation, DocumentSymbol>>> documentSymbol(DocumentSymbolParams params) {
        // Each DocumentSymbol is wrapped as the right side of the Either, which selects the
        // hierarchical symbol form over SymbolInformation.
        return CompletableFuture.completedFuture(documentSymbolProvider.provideDocumentSymbols(state(params.getTextDocument()))
                .stream().map(Either::<SymbolInformation, DocumentSymbol>forRight).toList());
    }
}
