package org.dranotia.fluxon.lsp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.dranotia.fluxon.lsp.util.LspPositionUtil;
import org.eclipse.lsp4j.DefinitionParams;
import org.eclipse.lsp4j.DidOpenTextDocumentParams;
import org.eclipse.lsp4j.InitializeParams;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.PublishDiagnosticsParams;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.TextDocumentItem;
import org.eclipse.lsp4j.jsonrpc.Launcher;
import org.eclipse.lsp4j.launch.LSPLauncher;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageServer;
import org.junit.jupiter.api.Test;

class FluxonLanguageServerTest {

    @Test
    void publishesDiagnosticsAndAnswersDefinitionOverTheProtocol() throws Exception {
        // Each PipedInputStream is fed by the output stream connected to it: toServer writes into
        // serverIn, and the server writes into clientIn.
        PipedInputStream serverIn = new PipedInputStream();
        PipedInputStream clientIn = new PipedInputStream();
        PipedOutputStream toServer = new PipedOutputStream(serverIn);
        // The server listens on its own thread, and its listening future is not awaited.
        FluxonLanguageServer.start(serverIn, new PipedOutputStream(clientIn));
        CompletableFuture<PublishDiagnosticsParams> published = new CompletableFuture<>();
        // The proxy completes the future with the first published diagnostics and returns null for
        // every other call; later publishes leave the completed future unchanged.
        LanguageClient client = (LanguageClient) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {LanguageClient.class}, (proxy, method, args) -> {
                    if (method.getName().equals("publishDiagnostics")) {
                        published.complete((PublishDiagnosticsParams) args[0]);
                    }
                    return null;
                });
        Launcher<LanguageServer> launcher = LSPLauncher.createClientLauncher(client, clientIn, toServer);
        launcher.startListening();
        LanguageServer server = launcher.getRemoteProxy();

        // Definition support is advertised as a boolean, so it is read from the left side of the
        // Either.
        assertTrue(server.initialize(new InitializeParams()).get(10, TimeUnit.SECONDS).getCapabilities().getDefinitionProvider().getLeft());
        server.getTextDocumentService().didOpen(new DidOpenTextDocumentParams(
                new TextDocumentItem("file:///a.fx", "fluxon", 1, "def twice(x) = x * 2\ny = )\ntwice(3)")));
        assertEquals(LspPositionUtil.createRange(1, 4, 1, 5),
                published.get(10, TimeUnit.SECONDS).getDiagnostics().get(0).getRange());
        // Position (2, 1) falls inside "twice" in the call twice(3).
        Location definition = server.getTextDocumentService().definition(new DefinitionParams(
                new TextDocumentIdentifier("file:///a.fx"), new Position(2, 1))).get(10, TimeUnit.SECONDS).getLeft().get(0);
        // "twice" starts at column 4, after "def ", and is 5 chars long, so its name range is
        // (0,4)-(0,9).
        assertEquals(LspPositionUtil.createRange(0, 4, 0, 9), definition.getRange());
    }
}
