/* Stand-in for the tree-model library: a small working replacement. */
package com.qualara.tree.treemodel;

public interface ITreeNode
{
    ITreeNode getParent();

    int getNumChildren();

    ITreeNode getChild(int index);

    int getId();

    String getDominantCategory();

    /** The node's score: a Double for a numeric target, else a String. */
    Object getPredicted();

    ClsInfo getClsInfo();

    double getRecordCount();

    /** The condition under which a record reaches this node from its parent. */
    Predicate getPredicate();
}
