/* Stand-in for the tree-model library: a small working replacement. */
package com.qualara.tree.treemodel;

public interface ITreeModel
{
    TreeMetadata getMetadata();

    ITreeNode getTreeNode(int id);

    ITreeNode getRoot();

    String getTreeModelName();
}
