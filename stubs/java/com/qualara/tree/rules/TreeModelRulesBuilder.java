/* Stand-in for the rules library. */
package com.qualara.tree.rules;

import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.tree.treemodel.ITreeNode;
import com.qualara.tree.treemodel.TreeMetadata;
import com.qualara.util.expression.Node;

public class TreeModelRulesBuilder
{
    public static Node generateRules(ITreeModel model, TreeMetadata metadata, ITreeNode[] nodes, RulesExportOptions options)
    {
        return null;
    }
}
