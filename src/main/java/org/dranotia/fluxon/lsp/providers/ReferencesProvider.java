/*
 * Finds every place a word appears in a document by plain text matching rather than symbol
 * resolution. The word under the cursor is cut out of its line, and each line is then searched for
 * whole-word matches. Each hit becomes a Location on the document's URI. Hits that a line-level
 * heuristic judges to be declarations are dropped unless the caller asks to include the
 * declaration.
 */
package org.dranotia.fluxon.lsp.providers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.Position;
import org.dranotia.fluxon.lsp.DocumentManager;
import org.dranotia.fluxon.lsp.util.LspPositionUtil;

/**
 * 引用查找提供器
 */
public class ReferencesProvider {

    /**
     * 提供引用查找
     *
     * @param state     文档状态
     * @param position  查询位置
     * @param includeDeclaration 是否包含声明
     * @return 引用位置列表
     */
    public List<Location> findReferences(DocumentManager.DocumentState state, Position position,
                                        boolean includeDeclaration) {
        List<Location> locations = new ArrayList<>();

        String content = state.getContent();
        if (content == null || content.isEmpty()) {
            return locations;
        }

        // 提取当前位置的符号名称
        String symbolName = extractSymbolAtPosition(content, position);
        if (symbolName == null || symbolName.isEmpty()) {
            return locations;
        }

        // 在文档中查找所有引用
        findAllOccurrences(state.getUri(), content, symbolName, locations, includeDeclaration);

        return locations;
    }

    /**
     * 从指定位置提取符号名称
     */
    private String extractSymbolAtPosition(String content, Position position) {
        // The -1 limit keeps trailing empty lines, so line indexes stay aligned with the editor's
        // even when the text ends in newlines.
        String[] lines = content.split("\n", -1);
        int lineNum = position.getLine();

        if (lineNum < 0 || lineNum >= lines.length) {
            return null;
        }

        String line = lines[lineNum];
        int charPos = position.getCharacter();

        // A cursor on a non-word character or past the line end yields no symbol, so the result is
        // an empty list.
        if (charPos < 0 || charPos >= line.length()) {
            return null;
        }

        // 向前找单词开头
        int start = charPos;
        while (start > 0 && isWordChar(line.charAt(start - 1))) {
            start--;
        }

        // 向后找单词结尾
        int end = charPos;
        while (end < line.length() && isWordChar(line.charAt(end))) {
            end++;
        }

        if (start >= end) {
            return null;
        }

        return line.substring(start, end);
    }

    /**
     * 在文档中查找符号的所有出现位置
     */
    private void findAllOccurrences(String uri, String content, String symbolName,
                                   List<Location> locations, boolean includeDeclaration) {
        String[] lines = content.split("\r?\n", -1);

        // 使用正则表达式匹配单词边界
        Pattern pattern = Pattern.compile("\\b" + Pattern.quote(symbolName) + "\\b");

        for (int lineNum = 0; lineNum < lines.length; lineNum++) {
            String line = lines[lineNum];
            Matcher matcher = pattern.matcher(line);

            // Several hits on one line each become their own location, in left-to-right order.
            while (matcher.find()) {
                int startChar = matcher.start();
                int endChar = matcher.end();

                // 判断是否是声明位置
                boolean isDeclaration = isDeclarationLine(line, symbolName, startChar);

                // 根据includeDeclaration决定是否包含声明
                if (isDeclaration && !includeDeclaration) {
                    continue;
                }

                // 创建位置
                Location location = new Location(uri,
                    LspPositionUtil.createRange(lineNum, startChar, lineNum, endChar));
                locations.add(location);
            }
        }
    }

    /**
     * 判断该行是否是声明行
     */
    private boolean isDeclarationLine(String line, String symbolName, int symbolPos) {
        // 检查是否包含函数定义关键字
        if (line.matches(".*\\bdef\\s+" + Pattern.quote(symbolName) + "\\s*[\\(=].*")) {
            // Any hit on a line matching def name( or def name = counts as a declaration,
            // including later hits on that line such as a recursive call.
            return true;
        }

        // 检查是否是变量定义（简单启发式规则）
        int afterSymbol = symbolPos + symbolName.length();
        if (afterSymbol < line.length()) {
            String afterText = line.substring(afterSymbol).trim();
            if (afterText.startsWith("=") && !afterText.startsWith("==")) {
                return true;
            }
        }

        return false;
    }

    private boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }
}
