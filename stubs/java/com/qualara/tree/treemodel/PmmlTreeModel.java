/* Stand-in for the tree-model library: a tree read from a PMML TreeModel with the JDK's DOM parser. */
package com.qualara.tree.treemodel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class PmmlTreeModel implements ITreeModel
{
    private final TreeMetadata mMetadata = new TreeMetadata();
    private final Map<Integer, TreeNode> mNodes = new HashMap<Integer, TreeNode>();
    private String mName;
    private TreeNode mRoot;

    static ITreeModel read(InputStream in)
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(in);
            Element pmml = doc.getDocumentElement();
            Element tree = child(pmml, "TreeModel");
            Element root = tree == null ? null : child(tree, "Node");
            if (!"PMML".equals(name(pmml)) || root == null)
                return null;
            PmmlTreeModel model = new PmmlTreeModel();
            model.readModel(pmml, tree, root);
            return model;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private void readModel(Element pmml, Element tree, Element root)
    {
        mName = tree.getAttribute("modelName");
        Element dictionary = child(pmml, "DataDictionary");
        for (Element field : children(dictionary, "DataField"))
        {
            String optype = field.getAttribute("optype");
            int level = "continuous".equals(optype) ? IVariable.SCALE
                    : "ordinal".equals(optype) ? IVariable.ORDINAL : IVariable.NOMINAL;
            short storage = "string".equals(field.getAttribute("dataType")) ? IVariable.STRING : IVariable.NUMERIC;
            String label = field.hasAttribute("displayName") ? field.getAttribute("displayName") : null;
            Variable v = new Variable(field.getAttribute("name"), label, level, storage);
            for (Element value : children(field, "Value"))
            {
                String property = value.getAttribute("property");
                if (property.length() == 0 || "valid".equals(property))
                    v.addValue(value.getAttribute("value"),
                            value.hasAttribute("displayValue") ? value.getAttribute("displayValue") : null);
            }
            mMetadata.addVariable(v);
        }
        for (Element field : children(child(tree, "MiningSchema"), "MiningField"))
        {
            String usage = field.getAttribute("usageType");
            if ("target".equals(usage) || "predicted".equals(usage))
                mMetadata.setTarget(mMetadata.getVariable(field.getAttribute("name")));
        }
        IVariable target = mMetadata.getTarget();
        if (target == null)
            throw new IllegalStateException("The tree model has no target field.");
        List<Element> elements = new ArrayList<Element>();
        List<TreeNode> nodes = new ArrayList<TreeNode>();
        mRoot = readNode(root, null, target, elements, nodes);
        boolean integerIds = true;
        for (Element e : elements)
            integerIds &= e.getAttribute("id").matches("-?\\d+");
        for (int i = 0; i < nodes.size(); i++)
        {
            TreeNode node = nodes.get(i);
            node.mId = integerIds ? Integer.parseInt(elements.get(i).getAttribute("id")) : i;
            mNodes.put(node.mId, node);
        }
    }

    private TreeNode readNode(Element e, TreeNode parent, IVariable target, List<Element> elements, List<TreeNode> nodes)
    {
        TreeNode node = new TreeNode();
        elements.add(e);
        nodes.add(node);
        node.mParent = parent;
        node.mPredicate = Predicate.parse(e);
        node.mRecordCount = e.hasAttribute("recordCount") ? Double.parseDouble(e.getAttribute("recordCount")) : 0;
        String score = e.hasAttribute("score") ? e.getAttribute("score") : null;
        if (target.getMeasurementLevel() != IVariable.SCALE)
        {
            node.mClsInfo = new ClsInfo(node.mRecordCount);
            for (Element sd : children(e, "ScoreDistribution"))
            {
                String value = sd.getAttribute("value");
                node.mClsInfo.addCount(value, Double.parseDouble(sd.getAttribute("recordCount")));
                ((Variable) target).addValue(value, null);
            }
        }
        if (score == null && node.mClsInfo != null)
            score = node.mClsInfo.getDominantCategory();
        node.mPredicted = score;
        if (score != null && target.getStorageType() == IVariable.NUMERIC)
        {
            try
            {
                node.mPredicted = Double.valueOf(score);
            }
            catch (NumberFormatException ex)
            {
                // a numeric target with a non-numeric score keeps it as text
            }
        }
        for (Element c : children(e, "Node"))
            node.mChildren.add(readNode(c, node, target, elements, nodes));
        return node;
    }

    static String name(Element e)
    {
        return e.getLocalName() != null ? e.getLocalName() : e.getTagName();
    }

    static Element child(Element parent, String name)
    {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    static List<Element> children(Element parent, String name)
    {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && name.equals(name((Element) n)))
                list.add((Element) n);
        return list;
    }

    public TreeMetadata getMetadata()
    {
        return mMetadata;
    }

    public ITreeNode getTreeNode(int id)
    {
        return mNodes.get(id);
    }

    public ITreeNode getRoot()
    {
        return mRoot;
    }

    public String getTreeModelName()
    {
        return mName;
    }
}
