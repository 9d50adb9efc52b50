/* Stand-in for the rules library: renders rules as command syntax (a logical expression). */
package com.qualara.tree.rules;

import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.tree.treemodel.TreeMetadata;
import com.qualara.util.expression.Node;

import java.util.List;

public class SPSSRulesGenerator extends RulesWriter
{
    public SPSSRulesGenerator(ITreeModel model, TreeMetadata metadata)
    {
        super(model, metadata);
    }

    protected void writeTest(Node test, boolean negated, RulesExportOptions options, List<String> words)
    {
        if (negated)
            words.add("NOT");
        switch (test.getType())
        {
            case TRUE:
                words.add("1");
                break;
            case FALSE:
                words.add("0");
                break;
            case MISSING:
                words.add("MISSING(" + test.getVariable() + ")");
                break;
            case IN:
                words.add("ANY(" + test.getVariable() + ",");
                writeList(test, options, words, "", ")");
                break;
            default:
                words.add(test.getVariable());
                words.add("<>".equals(test.getOperator()) ? "~=" : test.getOperator());
                words.add(literal(test.getVariable(), test.getValues().get(0), options));
        }
    }

    protected String quote(String value)
    {
        return '"' + value.replace("\"", "\"\"") + '"';
    }
}
