/*
 * Turns the parse errors recorded on a document state into LSP diagnostics. Each diagnostic is
 * marked as an error from source "fluxon" and uses the exception message as its text.
 * provideDiagnostics walks the error list in order and keeps only the errors that
 * convertToDiagnostic can place in the text.
 */
package org.dranotia.fluxon.lsp.providers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.DiagnosticSeverity;
import org.eclipse.lsp4j.Range;
import org.dranotia.fluxon.lsp.DocumentManager;
import org.dranotia.fluxon.lsp.util.LspPositionUtil;
import org.dranotia.fluxon.parser.error.ParseException;

/**
 * 诊断提供器
 */
public class DiagnosticsProvider {

    /**
     * 提供文档诊断信息
     *
     * @param state 文档状态
     * @return 诊断信息列表
     */
    public List<Diagnostic> provideDiagnostics(DocumentManager.DocumentState state) {
        List<Diagnostic> diagnostics = new ArrayList<>();

        // 添加解析错误
        if (state.getErrors() != null) {
            for (ParseException error : state.getErrors()) {
                Diagnostic diagnostic = convertToDiagnostic(error);
                if (diagnostic != null) {
                    diagnostics.add(diagnostic);
                }
            }
        }

        return diagnostics;
    }

    /**
     * 将解析异常转换为诊断信息
     */
    private Diagnostic convertToDiagnostic(ParseException error) {
        // An error with no token has no location to report, so it is dropped instead of being
        // given an invented range.
        if (error.getToken() == null) {
            return null;
        }

        // The diagnostic spans the offending token, with the range built by LspPositionUtil.
        Range range = LspPositionUtil.toRange(error.getToken());
        Diagnostic diagnostic = new Diagnostic(range, error.getMessage());
        diagnostic.setSeverity(DiagnosticSeverity.Error);
        diagnostic.setSource("fluxon");

        return diagnostic;
    }
}
