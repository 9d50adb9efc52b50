/* Stand-in for the rules library. */
package com.qualara.tree.rules;

import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.tree.treemodel.TreeMetadata;
import com.qualara.tree.util.TextWrappingSpecs;
import com.qualara.util.expression.Node;

public class SQLRulesGenerator implements IConcreteRulesGenerator
{
    public SQLRulesGenerator(ITreeModel model, TreeMetadata metadata)
    {
    }

    public String[] generateRules(Node rules, RulesExportOptions options, TextWrappingSpecs specs)
    {
        return new String[0];
    }

    public String[] generateRules(Node rules, RulesExportOptions options, int lineWidth)
    {
        return new String[0];
    }
}
