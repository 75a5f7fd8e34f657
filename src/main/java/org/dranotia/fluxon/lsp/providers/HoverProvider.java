/*
 * Produces a hover card for the identifier under the cursor. The position is mapped onto the
 * document's lines, and the run of letters, digits and underscores around it is extracted. That
 * word is shown in bold markdown with a fixed caption. No symbol lookup is made, so every
 * identifier gets the same caption.
 */
package org.dranotia.fluxon.lsp.providers;

import org.eclipse.lsp4j.Hover;
import org.eclipse.lsp4j.MarkupContent;
import org.eclipse.lsp4j.Position;
import org.dranotia.fluxon.lsp.DocumentManager;

/**
 * 悬停提示提供器
 */
public class HoverProvider {

    /**
     * 提供悬停提示
     *
     * @param state    文档状态
     * @param position 悬停位置
     * @return 悬停信息，如果无信息则返回null
     */
    public Hover provideHover(DocumentManager.DocumentState state, Position position) {
        String content = state.getContent();
        if (content == null || content.isEmpty()) {
            return null;
        }

        String[] lines = content.split("\n");
        if (position.getLine() < 0 || position.getLine() >= lines.length) {
            return null;
        }

        String line = lines[position.getLine()];
        // A cursor at or past the end of the line returns null, so hovering just after the last
        // character shows nothing.
        if (position.getCharacter() < 0 || position.getCharacter() >= line.length()) {
            return null;
        }

        // 提取当前位置的标识符
        String word = extractWord(line, position.getCharacter());
        if (word == null || word.isEmpty()) {
            return null;
        }

        // 创建悬停内容
        MarkupContent markupContent = new MarkupContent();
        markupContent.setKind("markdown");
        markupContent.setValue("**" + word + "**\n\nFluxon symbol");

        return new Hover(markupContent);
    }

    /**
     * 从一行代码中提取指定位置的单词
     */
    private String extractWord(String line, int position) {
        if (line == null || line.isEmpty()) {
            return null;
        }

        // 向前找单词开头
        int start = position;
        // Scans outward from the cursor in both directions; on the line foo_bar(1) with the cursor
        // at 2, start reaches 0 and end reaches 7, giving foo_bar.
        while (start > 0 && isWordChar(line.charAt(start - 1))) {
            start--;
        }

        // 向后找单词结尾
        int end = position;
        while (end < line.length() && isWordChar(line.charAt(end))) {
            end++;
        }

        // start equals end when the cursor sits on a non-word character such as a space, so no
        // word is returned.
        if (start >= end) {
            return null;
        }

        return line.substring(start, end);
    }

    private boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }
}
