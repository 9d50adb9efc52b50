/* Stand-in for the tree-model library: a small working replacement. */
package com.qualara.tree.treemodel.exceptions;

public class TreeModelException extends RuntimeException
{
    public TreeModelException(String message)
    {
        super(message);
    }
}
