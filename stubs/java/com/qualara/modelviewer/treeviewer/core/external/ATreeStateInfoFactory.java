/* Stand-in for the tree viewer. */
package com.qualara.modelviewer.treeviewer.core.external;

public abstract class ATreeStateInfoFactory
{
    public static ITreeStateInfo createTreeStateInfo(com.qualara.tree.treemodel.ITreeModel model, ITreeDisplaySettings settings)
    {
        throw new UnsupportedOperationException();
    }
}
