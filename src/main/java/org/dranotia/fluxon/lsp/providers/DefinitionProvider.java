/*
 * Answers go-to-definition requests by ReferencesProvider's declaration rule: the declaration is the
 * first hit found with the declaration included that is missing when it is left out. Null, which LSP
 * clients read as no definition found, is returned when there is none.
 */
package org.dranotia.fluxon.lsp.providers;

import java.util.List;

import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.Position;
import org.dranotia.fluxon.lsp.DocumentManager;

/**
 * 定义跳转提供器
 */
public class DefinitionProvider {

    private final ReferencesProvider referencesProvider = new ReferencesProvider();

    /**
     * 提供定义跳转
     *
     * @param state    文档状态
     * @param position 查询位置
     * @return 定义位置，如果未找到则返回null
     */
    public Location provideDefinition(DocumentManager.DocumentState state, Position position) {
        List<Location> usages = referencesProvider.findReferences(state, position, false);
        for (Location location : referencesProvider.findReferences(state, position, true)) {
            if (!usages.contains(location)) {
                return location;
            }
        }
        return null;
    }
}
