/* Stand-in for the tree-model library: a PMML predicate kept as data. */
package com.qualara.tree.treemodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Predicate
{
    public enum Kind { TRUE, FALSE, SIMPLE, SET, COMPOUND }

    private static final Map<String, String> SYMBOLS = Map.of("equal", "=", "notEqual", "<>", "lessThan", "<",
            "lessOrEqual", "<=", "greaterThan", ">", "greaterOrEqual", ">=");

    private final Kind mKind;
    private final String mField;
    private final String mOperator;
    private final String mValue;
    private final List<String> mValues;
    private final List<Predicate> mChildren = new ArrayList<Predicate>();

    private Predicate(Kind kind, String field, String operator, String value, List<String> values)
    {
        mKind = kind;
        mField = field;
        mOperator = operator;
        mValue = value;
        mValues = values;
    }

    /** The predicate element among the children of a PMML Node, or null when there is none. */
    static Predicate parse(Element node)
    {
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element)
            {
                Predicate p = fromElement((Element) n);
                if (p != null)
                    return p;
            }
        }
        return null;
    }

    private static Predicate fromElement(Element e)
    {
        switch (PmmlTreeModel.name(e))
        {
            case "True":
                return new Predicate(Kind.TRUE, null, null, null, null);
            case "False":
                return new Predicate(Kind.FALSE, null, null, null, null);
            case "SimplePredicate":
                return new Predicate(Kind.SIMPLE, e.getAttribute("field"), e.getAttribute("operator"),
                        e.getAttribute("value"), null);
            case "SimpleSetPredicate":
                Element array = PmmlTreeModel.child(e, "Array");
                List<String> values = array == null ? new ArrayList<String>() : splitArray(array.getTextContent());
                return new Predicate(Kind.SET, e.getAttribute("field"), e.getAttribute("booleanOperator"), null, values);
            case "CompoundPredicate":
                Predicate p = new Predicate(Kind.COMPOUND, null, e.getAttribute("booleanOperator"), null, null);
                for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
                {
                    Predicate child = n instanceof Element ? fromElement((Element) n) : null;
                    if (child != null)
                        p.mChildren.add(child);
                }
                return p;
            default:
                return null;
        }
    }

    /** Splits a PMML Array's text: white space separates, double quotes group, \" escapes a quote. */
    static List<String> splitArray(String text)
    {
        List<String> values = new ArrayList<String>();
        StringBuilder sb = null;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (quoted)
            {
                if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == '"')
                    sb.append(text.charAt(++i));
                else if (c == '"')
                    quoted = false;
                else
                    sb.append(c);
            }
            else if (Character.isWhitespace(c))
            {
                if (sb != null)
                    values.add(sb.toString());
                sb = null;
            }
            else
            {
                if (sb == null)
                    sb = new StringBuilder();
                if (c == '"')
                    quoted = true;
                else
                    sb.append(c);
            }
        }
        if (sb != null)
            values.add(sb.toString());
        return values;
    }

    public Kind getKind()
    {
        return mKind;
    }

    /** The variable a simple or set predicate tests. */
    public String getField()
    {
        return mField;
    }

    /** SIMPLE: equal, notEqual, lessThan, lessOrEqual, greaterThan, greaterOrEqual, isMissing, isNotMissing;
     *  SET: isIn, isNotIn; COMPOUND: and, or, xor, surrogate. */
    public String getOperator()
    {
        return mOperator;
    }

    /** The symbol of a SIMPLE comparison: =, <>, <, <=, > or >=; null for isMissing, isNotMissing and the other kinds. */
    public String getSymbol()
    {
        return mKind == Kind.SIMPLE ? SYMBOLS.get(mOperator) : null;
    }

    public String getValue()
    {
        return mValue;
    }

    public List<String> getValues()
    {
        return mValues == null ? null : Collections.unmodifiableList(mValues);
    }

    public List<Predicate> getChildren()
    {
        return Collections.unmodifiableList(mChildren);
    }
}
