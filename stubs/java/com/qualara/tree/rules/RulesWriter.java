/* Stand-in for the rules library: renders an expression tree as wrapped lines; the languages fill in the tests. */
package com.qualara.tree.rules;

import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.tree.treemodel.IVariable;
import com.qualara.tree.treemodel.TreeMetadata;
import com.qualara.tree.util.TextWrappingSpecs;
import com.qualara.util.expression.Node;

import java.util.ArrayList;
import java.util.List;

abstract class RulesWriter implements IConcreteRulesGenerator
{
    /** Continuation lines are indented, as command syntax read in batch mode asks. */
    private static final String INDENT = "   ";

    protected final TreeMetadata mMetadata;

    RulesWriter(ITreeModel model, TreeMetadata metadata)
    {
        mMetadata = metadata;
    }

    public String[] generateRules(Node rules, RulesExportOptions options, TextWrappingSpecs specs)
    {
        return generateRules(rules, options, specs.getColumns());
    }

    /** Lines no longer than lineWidth, except where a single word is longer. */
    public String[] generateRules(Node rules, RulesExportOptions options, int lineWidth)
    {
        List<String> words = new ArrayList<String>();
        write(rules, options, words);
        List<String> lines = new ArrayList<String>();
        StringBuilder line = new StringBuilder();
        boolean empty = true;
        for (String w : words)
        {
            if (!empty && line.length() + 1 + w.length() > lineWidth)
            {
                lines.add(line.toString());
                line = new StringBuilder(INDENT);
                empty = true;
            }
            if (!empty)
                line.append(' ');
            line.append(w);
            empty = false;
        }
        lines.add(line.toString());
        return lines.toArray(new String[0]);
    }

    private void write(Node n, RulesExportOptions options, List<String> words)
    {
        switch (n.getType())
        {
            case AND:
            case OR:
                for (int i = 0; i < n.getChildren().size(); i++)
                {
                    if (i > 0)
                        words.add(n.getType().name());
                    writeGrouped(n.getChildren().get(i), options, words);
                }
                break;
            case NOT:
                Node c = n.getChildren().get(0);
                if (c.getType() == Node.Type.IN || c.getType() == Node.Type.MISSING)
                {
                    writeTest(c, true, options, words);
                    writeLabels(c, options, words);
                }
                else
                {
                    words.add("NOT");
                    writeGrouped(c, options, words);
                }
                break;
            default:
                writeTest(n, false, options, words);
                writeLabels(n, options, words);
        }
    }

    /** Writes n in parentheses when it is an AND or an OR. */
    private void writeGrouped(Node n, RulesExportOptions options, List<String> words)
    {
        int first = words.size();
        write(n, options, words);
        if (n.getType() == Node.Type.AND || n.getType() == Node.Type.OR)
        {
            words.set(first, "(" + words.get(first));
            words.set(words.size() - 1, words.get(words.size() - 1) + ")");
        }
    }

    /** A comment after a test naming the variable label and value labels, when asked for and present. */
    private void writeLabels(Node test, RulesExportOptions options, List<String> words)
    {
        IVariable v = test.getVariable() == null ? null : mMetadata.getVariable(test.getVariable());
        if (v == null)
            return;
        String varText = options.isWithVariableLabels() ? v.getLabel() : null;
        String valueText = null;
        if (options.isWithValueLabels())
        {
            List<String> labels = new ArrayList<String>();
            boolean any = false;
            for (String value : test.getValues())
            {
                String label = v.getValueLabel(value);
                any |= label != null;
                labels.add(label != null ? label : value);
            }
            valueText = any ? String.join(", ", labels) : null;
        }
        if (varText == null && valueText == null)
            return;
        String text = (varText != null ? varText : v.getName()) + (valueText != null ? ": " + valueText : "");
        words.add("/* " + text.replace("*/", "* /") + " */");
    }

    /** The literal of a value of the variable: quoted for a string variable. */
    protected String literal(String variable, String value, RulesExportOptions options)
    {
        IVariable v = mMetadata.getVariable(variable);
        boolean isString;
        if (v != null)
            isString = v.getStorageType() == IVariable.STRING;
        else
        {
            try
            {
                Double.parseDouble(value);
                isString = false;
            }
            catch (NumberFormatException e)
            {
                isString = true;
            }
        }
        return isString ? quote(value) : value;
    }

    /** Writes TRUE, FALSE, COMPARE, IN or MISSING as words, or the negation of IN or MISSING. */
    protected abstract void writeTest(Node test, boolean negated, RulesExportOptions options, List<String> words);

    protected abstract String quote(String value);

    /** Adds the literals of the values as words: open, then the values separated by commas, then close. */
    protected void writeList(Node test, RulesExportOptions options, List<String> words, String open, String close)
    {
        List<String> values = test.getValues();
        for (int i = 0; i < values.size(); i++)
            words.add((i == 0 ? open : "") + literal(test.getVariable(), values.get(i), options)
                      + (i < values.size() - 1 ? "," : close));
    }
}
