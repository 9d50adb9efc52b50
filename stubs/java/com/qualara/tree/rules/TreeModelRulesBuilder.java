/* Stand-in for the rules library: builds the rules of tree nodes as a boolean expression tree. */
package com.qualara.tree.rules;

import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.tree.treemodel.ITreeNode;
import com.qualara.tree.treemodel.Predicate;
import com.qualara.tree.treemodel.TreeMetadata;
import com.qualara.util.expression.Node;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class TreeModelRulesBuilder
{
    /** The OR over the nodes of the AND of the predicates on each node's path from the root. */
    public static Node generateRules(ITreeModel model, TreeMetadata metadata, ITreeNode[] nodes, RulesExportOptions options)
    {
        List<Node> rules = new ArrayList<Node>();
        for (ITreeNode node : nodes)
        {
            LinkedList<Node> path = new LinkedList<Node>();
            for (ITreeNode n = node; n != null; n = n.getParent())
            {
                if (n.getPredicate() != null)
                    path.addFirst(convert(n.getPredicate(), options.isWithSurrogates()));
            }
            rules.add(Node.and(path));
        }
        return Node.or(rules);
    }

    private static Node convert(Predicate p, boolean surrogates)
    {
        switch (p.getKind())
        {
            case TRUE:
                return Node.TRUE;
            case FALSE:
                return Node.FALSE;
            case SET:
                Node in = Node.in(p.getField(), p.getValues());
                return "isNotIn".equals(p.getOperator()) ? Node.not(in) : in;
            case SIMPLE:
                if ("isMissing".equals(p.getOperator()))
                    return Node.missing(p.getField());
                if ("isNotMissing".equals(p.getOperator()))
                    return Node.not(Node.missing(p.getField()));
                if (p.getSymbol() == null)
                    throw new IllegalArgumentException("Unknown operator " + p.getOperator());
                return Node.compare(p.getField(), p.getSymbol(), p.getValue());
            default:
                break;
        }
        List<Predicate> children = p.getChildren();
        List<Node> parts = new ArrayList<Node>();
        switch (p.getOperator())
        {
            case "and":
            case "or":
                for (Predicate c : children)
                    parts.add(convert(c, surrogates));
                return "and".equals(p.getOperator()) ? Node.and(parts) : Node.or(parts);
            case "xor":
                Node a = convert(children.get(0), surrogates);
                for (int i = 1; i < children.size(); i++)
                {
                    Node b = convert(children.get(i), surrogates);
                    a = Node.or(List.of(Node.and(List.of(a, Node.not(b))), Node.and(List.of(Node.not(a), b))));
                }
                return a;
            case "surrogate":
                if (!surrogates)
                    return convert(children.get(0), false);
                // each predicate holds, or its variables are missing and the next one decides
                Node rest = convert(children.get(children.size() - 1), true);
                for (int i = children.size() - 2; i >= 0; i--)
                {
                    Predicate c = children.get(i);
                    Set<String> fields = new LinkedHashSet<String>();
                    fields(c, fields);
                    List<Node> missing = new ArrayList<Node>();
                    for (String f : fields)
                        missing.add(Node.missing(f));
                    rest = Node.or(List.of(convert(c, true), Node.and(List.of(Node.or(missing), rest))));
                }
                return rest;
            default:
                throw new IllegalArgumentException("Unknown boolean operator " + p.getOperator());
        }
    }

    private static void fields(Predicate p, Set<String> fields)
    {
        if (p.getField() != null)
            fields.add(p.getField());
        for (Predicate c : p.getChildren())
            fields(c, fields);
    }
}
