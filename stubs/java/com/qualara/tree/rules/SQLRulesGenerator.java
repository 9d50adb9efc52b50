/* Stand-in for the rules library: renders rules as the condition of an SQL WHERE clause. */
package com.qualara.tree.rules;

import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.tree.treemodel.TreeMetadata;
import com.qualara.util.expression.Node;

import java.text.Format;
import java.util.List;

public class SQLRulesGenerator extends RulesWriter
{
    public SQLRulesGenerator(ITreeModel model, TreeMetadata metadata)
    {
        super(model, metadata);
    }

    protected void writeTest(Node test, boolean negated, RulesExportOptions options, List<String> words)
    {
        switch (test.getType())
        {
            case TRUE:
            case FALSE:
                words.add("1");
                words.add("=");
                words.add(test.getType() == Node.Type.TRUE ? "1" : "0");
                break;
            case MISSING:
                words.add(test.getVariable());
                words.add(negated ? "IS NOT NULL" : "IS NULL");
                break;
            case IN:
                words.add(test.getVariable());
                words.add(negated ? "NOT IN" : "IN");
                writeList(test, options, words, "(", ")");
                break;
            default:
                words.add(test.getVariable());
                words.add(test.getOperator());
                words.add(literal(test.getVariable(), test.getValues().get(0), options));
        }
    }

    /** A value of a variable with a format is written with it, as a string. */
    protected String literal(String variable, String value, RulesExportOptions options)
    {
        Format format = options.getFormat(variable);
        if (format != null)
        {
            try
            {
                return quote(format.format(Double.valueOf(value)));
            }
            catch (IllegalArgumentException e)
            {
                // not a number the format takes: written as it stands
            }
        }
        return super.literal(variable, value, options);
    }

    protected String quote(String value)
    {
        return "'" + value.replace("'", "''") + "'";
    }
}
