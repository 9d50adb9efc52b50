/* Stand-in for the tree-model library: a small working replacement. */
package com.qualara.tree.treemodel;

import java.io.InputStream;
import java.util.Locale;

public abstract class ATreeModelFactory
{
    /** Reads a PMML tree model; null when the stream holds no readable PMML TreeModel. */
    public static ITreeModel createTreeModel(InputStream in, int flags, Object options, Locale locale)
    {
        return PmmlTreeModel.read(in);
    }
}
