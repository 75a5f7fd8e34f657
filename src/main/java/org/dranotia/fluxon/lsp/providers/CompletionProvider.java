/*
 * Builds the completion list for a document: a fixed set of language keywords is always offered.
 * When the document's context holds a symbol environment under the "symbolEnvironment" attribute,
 * root variable names and then user function names are appended after the keywords. The position
 * argument is never read, so every request on the same document state receives the same list.
 */
package org.dranotia.fluxon.lsp.providers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionItemKind;
import org.eclipse.lsp4j.Position;
import org.dranotia.fluxon.lsp.DocumentManager;
import org.dranotia.fluxon.parser.SymbolEnvironment;

/**
 * 代码补全提供器
 */
public class CompletionProvider {

    /**
     * 提供代码补全建议
     *
     * @param state    文档状态
     * @param position 补全位置
     * @return 补全项列表
     */
    public List<CompletionItem> provideCompletion(DocumentManager.DocumentState state, Position position) {
        List<CompletionItem> items = new ArrayList<>();

        // 添加基础关键字
        addKeywordCompletions(items);

        // 如果有符号环境，添加用户定义的变量和函数
        if (state.getContext() != null) {
            // Keywords alone are returned when the context is null or this attribute is absent.
            SymbolEnvironment env = (SymbolEnvironment) state.getContext().getAttribute("symbolEnvironment");
            if (env != null) {
                addVariableCompletions(items, env);
                addFunctionCompletions(items, env);
            }
        }

        return items;
    }

    /**
     * 添加关键字补全
     */
    private void addKeywordCompletions(List<CompletionItem> items) {
        // The keyword list is rebuilt on every call, and each entry becomes an item labelled with
        // the keyword itself.
        String[] keywords = {
            "if", "then", "else", "for", "in", "when", "while",
            "def", "return", "try", "catch", "finally",
            "break", "continue", "async", "await", "sync",
            "import", "new", "static", "true", "false", "null"
        };

        for (String keyword : keywords) {
            CompletionItem item = new CompletionItem(keyword);
            item.setKind(CompletionItemKind.Keyword);
            item.setDetail("Fluxon keyword");
            items.add(item);
        }
    }

    /**
     * 添加变量补全
     */
    private void addVariableCompletions(List<CompletionItem> items, SymbolEnvironment env) {
        // Any exception from reading the environment is swallowed, so a failing lookup keeps the
        // items already added and omits only the variables.
        try {
            Set<String> variables = env.getRootVariables();
            if (variables != null) {
                for (String varName : variables) {
                    CompletionItem item = new CompletionItem(varName);
                    item.setKind(CompletionItemKind.Variable);
                    item.setDetail("Variable");
                    items.add(item);
                }
            }
        } catch (Exception e) {
            // 忽略
        }
    }

    /**
     * 添加函数补全
     */
    private void addFunctionCompletions(List<CompletionItem> items, SymbolEnvironment env) {
        try {
            if (env.getUserFunctions() != null) {
                for (String funcName : env.getUserFunctions().keySet()) {
                    CompletionItem item = new CompletionItem(funcName);
                    item.setKind(CompletionItemKind.Function);
                    item.setDetail("User function");
                    // Insert text appends parentheses holding the snippet tab stop $0, the final
                    // cursor stop in LSP snippet syntax, so a function named foo inserts foo($0).
                    item.setInsertText(funcName + "($0)");
                    items.add(item);
                }
            }
        } catch (Exception e) {
            // 忽略
        }
    }
}
