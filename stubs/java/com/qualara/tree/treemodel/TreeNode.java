/* Stand-in for the tree-model library: a PMML Node. */
package com.qualara.tree.treemodel;

import java.util.ArrayList;
import java.util.List;

class TreeNode implements ITreeNode
{
    final List<TreeNode> mChildren = new ArrayList<TreeNode>();
    TreeNode mParent;
    int mId;
    Object mPredicted;
    ClsInfo mClsInfo;
    double mRecordCount;
    Predicate mPredicate;

    public ITreeNode getParent()
    {
        return mParent;
    }

    public int getNumChildren()
    {
        return mChildren.size();
    }

    public ITreeNode getChild(int index)
    {
        return mChildren.get(index);
    }

    public int getId()
    {
        return mId;
    }

    public String getDominantCategory()
    {
        return mClsInfo == null ? null : mClsInfo.getDominantCategory();
    }

    public Object getPredicted()
    {
        return mPredicted;
    }

    public ClsInfo getClsInfo()
    {
        return mClsInfo;
    }

    public double getRecordCount()
    {
        return mRecordCount;
    }

    public Predicate getPredicate()
    {
        return mPredicate;
    }
}
