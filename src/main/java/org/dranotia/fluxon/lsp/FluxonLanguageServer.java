/*
 * The language server's main class: serves the Language Server Protocol on stdin/stdout through
 * lsp4j's launcher and hands every document message to FluxonTextDocumentService.
 */
package org.dranotia.fluxon.lsp;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import org.eclipse.lsp4j.CompletionOptions;
import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.eclipse.lsp4j.DidChangeWatchedFilesParams;
import org.eclipse.lsp4j.InitializeParams;
import org.eclipse.lsp4j.InitializeResult;
import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.TextDocumentSyncKind;
import org.eclipse.lsp4j.jsonrpc.Launcher;
import org.eclipse.lsp4j.launch.LSPLauncher;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageClientAware;
import org.eclipse.lsp4j.services.LanguageServer;
import org.eclipse.lsp4j.services.TextDocumentService;
import org.eclipse.lsp4j.services.WorkspaceService;

/**
 * 语言服务器
 */
public class FluxonLanguageServer implements LanguageServer, LanguageClientAware {

    /**
     * One text document service lives as long as the server, so all open documents stay in its
     * single DocumentManager.
     */
    private final FluxonTextDocumentService textDocumentService = new FluxonTextDocumentService();

    /**
     * 在标准输入输出上提供服务
     */
    public static void main(String[] args) throws Exception {
        // get blocks the main thread until the listening task ends, which happens when the input
        // stream closes.
        start(System.in, System.out).get();
    }

    /**
     * 在给定的流上启动服务器，返回监听任务
     */
    public static Future<Void> start(InputStream in, OutputStream out) {
        FluxonLanguageServer server = new FluxonLanguageServer();
        Launcher<LanguageClient> launcher = LSPLauncher.createServerLauncher(server, in, out);
        // The client is connected before listening starts, so the text document service already
        // has a client when the first didOpen arrives and publishes diagnostics.
        server.connect(launcher.getRemoteProxy());
        return launcher.startListening();
    }

    @Override
    public CompletableFuture<InitializeResult> initialize(InitializeParams params) {
        ServerCapabilities capabilities = new ServerCapabilities();
        // Full sync makes each didChange carry the entire text, which the text document service
        // relies on when it takes the last change's text.
        capabilities.setTextDocumentSync(TextDocumentSyncKind.Full);
        // These capabilities match the five request providers; diagnostics are pushed to the
        // client after open and change rather than advertised here.
        capabilities.setCompletionProvider(new CompletionOptions());
        capabilities.setHoverProvider(true);
        capabilities.setDefinitionProvider(true);
        capabilities.setReferencesProvider(true);
        capabilities.setDocumentSymbolProvider(true);
        return CompletableFuture.completedFuture(new InitializeResult(capabilities));
    }

    @Override
    public CompletableFuture<Object> shutdown() {
        // Shutdown has nothing to release, so it completes at once with null.
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public void exit() {
        // Exit ends the JVM with status 0 whether or not shutdown came first.
        System.exit(0);
    }

    @Override
    public TextDocumentService getTextDocumentService() {
        return textDocumentService;
    }

    @Override
    public WorkspaceService getWorkspaceService() {
        // Each call returns a new anonymous service that ignores configuration and watched-file
        // notifications.
        return new WorkspaceService() {
            @Override
            public void didChangeConfiguration(DidChangeConfigurationParams params) {
            }

            @Override
            public void didChangeWatchedFiles(DidChangeWatchedFilesParams params) {
            }
        };
    }

    @Override
    public void connect(LanguageClient client) {
        // The client is forwarded to the document service, which is the part that publishes
        // diagnostics.
        textDocumentService.connect(client);
    }
}
