/* Stand-in for the tree-model library: a small working replacement. */
package com.qualara.tree.treemodel;

public interface IValue
{
    String getStringValue();

    double getDoubleValue();
}
