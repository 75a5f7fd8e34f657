/*
 * Builds the document outline from the symbol environment: function symbols come first, then
 * variable symbols, and each is located by scanning the text line by line with a regular
 * expression. Function entries come from FunctionDefinition objects in the parse results when any
 * are found. Otherwise they are rebuilt from the environment's user function map with placeholder
 * parameter names. Every location lookup goes through findDefinitionRange, which reports only the
 * first matching line. Nothing is listed unless the context, the "symbolEnvironment" attribute and
 * non-empty content are all present.
 */
package org.dranotia.fluxon.lsp.providers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.lsp4j.DocumentSymbol;
import org.eclipse.lsp4j.Range;
import org.eclipse.lsp4j.SymbolKind;
import org.dranotia.fluxon.lsp.DocumentManager;
import org.dranotia.fluxon.lsp.util.LspPositionUtil;
import org.dranotia.fluxon.parser.ParseResult;
import org.dranotia.fluxon.parser.SymbolEnvironment;
import org.dranotia.fluxon.parser.SymbolFunction;
import org.dranotia.fluxon.parser.definition.FunctionDefinition;

/**
 * Document Symbol Provider
 * 提供文档符号大纲（函数、变量、类等定义）
 */
public class DocumentSymbolProvider {

    /**
     * 提供文档符号列表
     *
     * @param state 文档状态
     * @return 文档符号列表
     */
    public List<DocumentSymbol> provideDocumentSymbols(DocumentManager.DocumentState state) {
        List<DocumentSymbol> symbols = new ArrayList<>();

        // Each of the three guards below returns the empty list, so callers always get a non-null
        // result.
        if (state.getContext() == null) {
            return symbols;
        }

        SymbolEnvironment env = (SymbolEnvironment) state.getContext().getAttribute("symbolEnvironment");
        if (env == null) {
            return symbols;
        }

        String content = state.getContent();
        if (content == null || content.isEmpty()) {
            return symbols;
        }

        // 提取函数符号
        extractFunctionSymbols(symbols, env, state, content);

        // 提取变量符号
        extractVariableSymbols(symbols, env, content);

        return symbols;
    }

    /**
     * 提取函数符号
     */
    private void extractFunctionSymbols(List<DocumentSymbol> symbols, SymbolEnvironment env,
                                       DocumentManager.DocumentState state, String content) {
        Map<String, SymbolFunction> functions = env.getUserFunctions();
        if (functions == null || functions.isEmpty()) {
            return;
        }

        // 尝试从parseResults中获取函数定义的位置信息
        List<ParseResult> parseResults = state.getParseResults();
        if (parseResults != null) {
            for (ParseResult result : parseResults) {
                // Any result that is a FunctionDefinition is picked up and all other results are
                // skipped.
                if (result instanceof FunctionDefinition) {
                    FunctionDefinition funcDef = (FunctionDefinition) result;
                    DocumentSymbol symbol = createFunctionSymbol(funcDef, content);
                    if (symbol != null) {
                        symbols.add(symbol);
                    }
                }
            }
        }

        // 如果parseResults中没有，从functions映射中提取
        if (symbols.isEmpty()) {
            // This fallback runs only when nothing was added above; the list starts empty, so an
            // empty list here means no parse result produced a function symbol.
            for (Map.Entry<String, SymbolFunction> entry : functions.entrySet()) {
                String funcName = entry.getKey();
                SymbolFunction funcInfo = entry.getValue();

                // 在文本中查找函数定义
                DocumentSymbol symbol = findFunctionSymbolInText(funcName, funcInfo, content);
                if (symbol != null) {
                    symbols.add(symbol);
                }
            }
        }
    }

    /**
     * 从FunctionDefinition创建符号
     */
    private DocumentSymbol createFunctionSymbol(FunctionDefinition funcDef, String content) {
        String name = funcDef.getName();
        if (name == null || name.isEmpty()) {
            return null;
        }

        // 在内容中查找函数定义的位置
        Range range = findDefinitionRange(name, content, "def");
        if (range == null) {
            return null;
        }

        // 构建函数详细信息
        StringBuilder detail = new StringBuilder();
        detail.append("(");
        // Detail lists parameter names in the map's key order: parameters a and b give (a, b), and
        // an async function gives async (a, b).
        detail.append(String.join(", ", funcDef.getParameters().keySet()));
        detail.append(")");

        // 如果是async函数，添加标记
        if (funcDef.isAsync()) {
            detail.insert(0, "async ");
        }

        DocumentSymbol symbol = new DocumentSymbol();
        symbol.setName(name);
        symbol.setKind(SymbolKind.Function);
        symbol.setDetail(detail.toString());
        symbol.setRange(range);
        symbol.setSelectionRange(range);

        return symbol;
    }

    /**
     * 在文本中查找函数符号
     */
    private DocumentSymbol findFunctionSymbolInText(String name, SymbolFunction funcInfo, String content) {
        Range range = findDefinitionRange(name, content, "def");
        if (range == null) {
            return null;
        }

        // 构建详细信息
        StringBuilder detail = new StringBuilder("(");
        List<Integer> paramCounts = funcInfo.getParameterCounts();
        if (!paramCounts.isEmpty()) {
            // Only the first recorded parameter count is used; a count of 2 gives (arg0, arg1),
            // and an empty count list gives ().
            int paramCount = paramCounts.get(0);
            for (int i = 0; i < paramCount; i++) {
                if (i > 0) detail.append(", ");
                detail.append("arg").append(i);
            }
        }
        detail.append(")");

        DocumentSymbol symbol = new DocumentSymbol();
        symbol.setName(name);
        symbol.setKind(SymbolKind.Function);
        symbol.setDetail(detail.toString());
        symbol.setRange(range);
        symbol.setSelectionRange(range);

        return symbol;
    }

    /**
     * 提取变量符号
     */
    private void extractVariableSymbols(List<DocumentSymbol> symbols, SymbolEnvironment env, String content) {
        Set<String> variables = env.getRootVariables();
        if (variables == null || variables.isEmpty()) {
            return;
        }

        for (String varName : variables) {
            // A null keyword switches the search to the assignment pattern, so a variable is
            // located at the first line where it is written as name = value.
            Range range = findDefinitionRange(varName, content, null);
            if (range != null) {
                DocumentSymbol symbol = new DocumentSymbol();
                symbol.setName(varName);
                symbol.setKind(SymbolKind.Variable);
                symbol.setDetail("variable");
                symbol.setRange(range);
                symbol.setSelectionRange(range);
                symbols.add(symbol);
            }
        }
    }

    /**
     * 在内容中查找定义范围
     * 简单实现：查找第一个匹配定义模式的行
     */
    private Range findDefinitionRange(String name, String content, String keyword) {
        String[] lines = content.split("\r?\n");
        // When no line matches, the loop ends and the range (0,0)-(0,0) at the start of the file
        // is returned, so callers receive a range for every name.
        for (int lineNum = 0; lineNum < lines.length; lineNum++) {
            String line = lines[lineNum];

            // 如果指定了关键字（如def），检查是否包含该关键字和名称
            String pattern;
            if (keyword != null) {
                // With keyword def and name add, the pattern is def\s+add\s*[\(=], which matches
                // def add( and def add = but not def adder(.
                pattern = keyword + "\\s+" + name + "\\s*[\\(=]";
            } else {
                // Without a keyword, the name must start at a word boundary and be followed by
                // optional spaces and =, as in count = 0.
                pattern = "\\b" + name + "\\s*=";
            }

            // String.matches must match the whole line, which is why .* is added on both sides.
            if (line.matches(".*" + pattern + ".*")) {
                // 找到名称在行中的位置：匹配处（跳过关键字）之后的第一个名称
                Matcher matcher = Pattern.compile(pattern).matcher(line);
                matcher.find();
                int startChar = line.indexOf(name, matcher.start() + (keyword == null ? 0 : keyword.length()));
                if (startChar >= 0) {
                    return LspPositionUtil.createRange(lineNum, startChar, lineNum, startChar + name.length());
                }
            }
        }

        // 如果没找到，返回文件开头
        return LspPositionUtil.createRange(0, 0, 0, 0);
    }
}
