/* Stand-in for the tree viewer. */
package com.qualara.modelviewer.treeviewer.core.external;

public interface ITreeStateInfo
{
    int getActiveNode();

    void setActiveNode(int id);

    int[] getSelectedNodeIds();

    boolean isNodeSelected(int id);

    void setNodeSelected(int id, boolean selected);

    void setNodeListSelected(int[] ids, boolean selected);

    void unselectAllNodes();

    boolean isNodeCollapsed(int id);

    void setNodeCollapsed(int id, boolean collapsed);

    void setNodeListCollapsed(int[] ids, boolean collapsed);

    void uncollapseAllNodes();

    int[] getCollapsedNodeIds();
}
