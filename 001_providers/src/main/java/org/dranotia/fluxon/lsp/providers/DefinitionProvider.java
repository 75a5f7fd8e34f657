/*
 * Answers go-to-definition requests; provideDefinition returns null for every document state and
 * position, which LSP clients read as no definition found.
 */
package org.dranotia.fluxon.lsp.providers;

import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.Position;
import org.dranotia.fluxon.lsp.DocumentManager;

/**
 * 定义跳转提供器
 */
public class DefinitionProvider {

    /**
     * 提供定义跳转
     *
     * @param state    文档状态
     * @param position 查询位置
     * @return 定义位置，如果未找到则返回null
     */
    public Location provideDefinition(DocumentManager.DocumentState state, Position position) {
        return null;
    }
}
