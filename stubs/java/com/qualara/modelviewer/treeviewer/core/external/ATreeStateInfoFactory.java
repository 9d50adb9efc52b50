/* Stand-in for the tree viewer: makes an empty view state (no active node, nothing selected or collapsed). */
package com.qualara.modelviewer.treeviewer.core.external;

import com.qualara.tree.treemodel.ITreeModel;

public abstract class ATreeStateInfoFactory
{
    public static ITreeStateInfo createTreeStateInfo(ITreeModel model, ITreeDisplaySettings settings)
    {
        return new TreeStateInfo();
    }
}
