/* Stand-in for the rules library: a node of a boolean expression tree over the variables of a tree model. */
package com.qualara.util.expression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Node
{
    /** COMPARE: variable operator value; IN: variable among values; MISSING: the variable has no value. */
    public enum Type { TRUE, FALSE, AND, OR, NOT, COMPARE, IN, MISSING }

    public static final Node TRUE = new Node(Type.TRUE, null, null, null, null);
    public static final Node FALSE = new Node(Type.FALSE, null, null, null, null);

    private final Type mType;
    private final String mVariable;
    private final String mOperator;
    private final List<String> mValues;
    private final List<Node> mChildren;

    private Node(Type type, String variable, String operator, List<String> values, List<Node> children)
    {
        mType = type;
        mVariable = variable;
        mOperator = operator;
        mValues = values;
        mChildren = children;
    }

    /** operator is one of =, <>, <, <=, >, >=. */
    public static Node compare(String variable, String operator, String value)
    {
        return new Node(Type.COMPARE, variable, operator, Collections.singletonList(value), null);
    }

    public static Node in(String variable, List<String> values)
    {
        return new Node(Type.IN, variable, null, new ArrayList<String>(values), null);
    }

    public static Node missing(String variable)
    {
        return new Node(Type.MISSING, variable, null, null, null);
    }

    public static Node not(Node node)
    {
        return new Node(Type.NOT, null, null, null, Collections.singletonList(node));
    }

    /** The conjunction: nested ANDs are merged and TRUE drops out; TRUE when nothing is left. */
    public static Node and(List<Node> nodes)
    {
        return join(Type.AND, nodes, TRUE);
    }

    /** The disjunction: nested ORs are merged; FALSE when the list is empty. */
    public static Node or(List<Node> nodes)
    {
        return join(Type.OR, nodes, FALSE);
    }

    private static Node join(Type type, List<Node> nodes, Node empty)
    {
        List<Node> children = new ArrayList<Node>();
        for (Node n : nodes)
        {
            if (n.mType == type)
                children.addAll(n.mChildren);
            else if (!(type == Type.AND && n == TRUE))
                children.add(n);
        }
        if (children.isEmpty())
            return empty;
        return children.size() == 1 ? children.get(0) : new Node(type, null, null, null, children);
    }

    public Type getType()
    {
        return mType;
    }

    public String getVariable()
    {
        return mVariable;
    }

    public String getOperator()
    {
        return mOperator;
    }

    public List<String> getValues()
    {
        return mValues == null ? Collections.<String>emptyList() : Collections.unmodifiableList(mValues);
    }

    public List<Node> getChildren()
    {
        return mChildren == null ? Collections.<Node>emptyList() : Collections.unmodifiableList(mChildren);
    }
}
