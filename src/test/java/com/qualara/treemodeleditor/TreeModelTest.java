/*
 * Loads PMML into the tree model through TreeImager.setupTreeModel and checks node ids, parent
 * links, node counts and class statistics on the categorical and continuous samples. It also
 * checks the pre-order numbering of nodes whose ids are not all integers, and the null result for
 * input that holds no tree model.
 */
package com.qualara.treemodeleditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.tree.treemodel.ITreeNode;
import com.qualara.tree.treemodel.IVariable;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;

public class TreeModelTest
{
    /**
     * Display data is created on a fresh imager before the model is set up from the stream; the
     * result is null for input that is not a tree model, as the last test shows.
     */
    static ITreeModel load(InputStream in)
    {
        TreeImager imager = new TreeImager();
        imager.getNewDisplayData();
        return imager.setupTreeModel(in);
    }

    static ITreeModel load(String xml)
    {
        // getBytes uses the platform default charset, which is enough for these ASCII test
        // strings.
        return load(new ByteArrayInputStream(xml.getBytes()));
    }

    /**
     * Counts a node and all its descendants by recursing through getChild.
     */
    private static int count(ITreeNode node)
    {
        int n = 1;
        for (int i = 0; i < node.getNumChildren(); i++)
            n += count(node.getChild(i));
        return n;
    }

    @Test
    public void readsTheCategoricalSample() throws Exception
    {
        ITreeModel model = load(new FileInputStream("sample_data/credit_tree.xml"));
        assertEquals("Credit risk", model.getTreeModelName());
        assertEquals(9, count(model.getRoot()));
        assertEquals(0, model.getRoot().getId());
        assertArrayEquals(new String[] { "Good", "Bad" }, model.getMetadata().getTarget().getValidValueNames());
        ITreeNode node = model.getTreeNode(3);
        assertEquals(1, node.getParent().getId());
        // Node 3 has 70 percent of its cases in Bad, so Bad is both its dominant and its predicted
        // category.
        assertEquals(70.0, node.getClsInfo().getCategoryPercent("Bad"), 1e-9);
        assertEquals("Bad", node.getDominantCategory());
        assertEquals("Bad", node.getPredicted());
        // a tie goes to the first category
        assertEquals("Good", model.getTreeNode(7).getDominantCategory());
        // An id not in the tree gives null rather than an exception.
        assertNull(model.getTreeNode(42));
    }

    @Test
    public void readsTheContinuousSample() throws Exception
    {
        ITreeModel model = load(new FileInputStream("sample_data/salary_tree.xml"));
        assertEquals(IVariable.SCALE, model.getMetadata().getTarget().getMeasurementLevel());
        // A scale target has no category list, so the names are null and the prediction is a
        // Double.
        assertNull(model.getMetadata().getTarget().getValidValueNames());
        assertEquals(66.1, (Double) model.getTreeNode(4).getPredicted(), 1e-9);
    }

    @Test
    public void numbersNodesInPreOrderWhenIdsAreNotIntegers()
    {
        // Ids r, s, t and 7 are renumbered in pre-order: r is 0, s is 1, t under s is 2, and 7
        // under r becomes 3 even though its own id is an integer.
        ITreeModel model = load("<PMML><DataDictionary><DataField name='y' optype='categorical' dataType='string'/>"
                + "</DataDictionary><TreeModel><MiningSchema><MiningField name='y' usageType='target'/></MiningSchema>"
                + "<Node id='r' score='a'><True/><Node id='s'><True/><Node id='t'><True/></Node></Node>"
                + "<Node id='7'><True/></Node></Node></TreeModel></PMML>");
        assertEquals(1, model.getTreeNode(2).getParent().getId());
        assertEquals(0, model.getTreeNode(3).getParent().getId());
    }

    @Test
    public void givesNullForInputThatIsNotATreeModel()
    {
        // Unclosed XML, a PMML document with only a regression model, and a document that is not
        // PMML each load as null.
        assertNull(load("<PMML><TreeModel>"));
        assertNull(load("<PMML><RegressionModel/></PMML>"));
        assertNull(load("<html><body/></html>"));
    }
}
