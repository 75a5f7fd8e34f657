/*
 * Keeps the parsed state of each open document in a concurrent map keyed by its URI. Opening or
 * changing a document builds a new DocumentState, which replaces any earlier entry for that URI.
 * The state's constructor lexes and parses the full text once. Closing removes the entry, and get
 * returns null for a URI that is not open. Each state holds the text together with the parse
 * results, the errors and the context carrying the symbol environment, all fixed when it is built.
 */
package org.dranotia.fluxon.lsp;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dranotia.fluxon.parser.ParseContext;
import org.dranotia.fluxon.parser.ParseResult;
import org.dranotia.fluxon.parser.Parser;
import org.dranotia.fluxon.parser.error.ParseException;

/**
 * 文档管理器：按 URI 保存打开的文档及其解析结果
 */
public class DocumentManager {

    /**
     * Keyed by the URI string exactly as the client sends it; a later open of the same URI
     * replaces the earlier state.
     */
    private final Map<String, DocumentState> documents = new ConcurrentHashMap<>();

    /**
     * 打开文档并解析
     */
    public DocumentState open(String uri, String content) {
        DocumentState state = new DocumentState(uri, content);
        documents.put(uri, state);
        return state;
    }

    /**
     * 以全文替换文档并重新解析
     */
    public DocumentState change(String uri, String content) {
        // With full-text sync a change is handled like a reopen: the whole text is parsed again
        // and the new state replaces the old one.
        return open(uri, content);
    }

    /**
     * 关闭文档
     */
    public void close(String uri) {
        documents.remove(uri);
    }

    /**
     * 取得文档状态，未打开时为 null
     */
    public DocumentState get(String uri) {
        return documents.get(uri);
    }

    /**
     * 文档状态
     */
    public static class DocumentState {

        private final String uri;

        private final String content;

        private final ParseContext context;

        private final List<ParseResult> parseResults;

        private final List<ParseException> errors;

        public DocumentState(String uri, String content) {
            Parser parser = new Parser(content);
            this.uri = uri;
            this.content = content;
            // parse has to run here, before the parser is dropped, because it fills the error list
            // and the context's symbol environment that the next two lines keep.
            this.parseResults = parser.parse();
            this.context = parser.getContext();
            this.errors = parser.getErrors();
        }

        /**
         * 文档 URI
         */
        public String getUri() {
            return uri;
        }

        /**
         * 文档全文
         */
        public String getContent() {
            return content;
        }

        /**
         * 解析上下文
         */
        public ParseContext getContext() {
            return context;
        }

        /**
         * 各顶层语句的解析结果
         */
        public List<ParseResult> getParseResults() {
            return parseResults;
        }

        /**
         * 解析错误
         */
        public List<ParseException> getErrors() {
            return errors;
        }
    }
}
