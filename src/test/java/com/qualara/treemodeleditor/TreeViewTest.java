/*
 * Drives a live TreeEditor on the credit tree, opened by EditorFixture before each test and closed
 * after it. Input goes through onEdt, either as synthetic mouse and key events sent to the
 * renderer or the tree map, or by invoking actions and dialog buttons directly. Results are read
 * back from the renderer: its tree state info for selection, the active node and collapsing, its
 * coordinate map for node boxes in tree coordinates, its view rectangle, and its rendered image
 * for sizes and colours. Several tests shrink the frame first so parts of the tree lie outside the
 * view.
 */
package com.qualara.treemodeleditor;

import static com.qualara.treemodeleditor.EditorFixture.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualara.modelviewer.treeviewer.core.external.ITreeStateInfo;
import com.qualara.modelviewer.treeviewer.panel.external.ATreePanelRenderer;
import com.qualara.treemodeleditor.actions.HighlightDominantAction;
import com.qualara.treemodeleditor.actions.ToggleLegendAction;
import com.qualara.treemodeleditor.actions.TreeOrientAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The tree view jobs of the editor on the credit tree, through the editor's own listeners, actions and dialogs. */
public class TreeViewTest
{
    private TreeEditor mEditor;

    @Before
    public void open() throws Exception
    {
        mEditor = EditorFixture.open(null, null);
    }

    @After
    public void close() throws Exception
    {
        EditorFixture.close(mEditor);
    }

    /**
     * Looked up on each call, so it reflects whatever renderer the editor holds at that moment.
     */
    private ATreePanelRenderer renderer() { return mEditor.getModelRenderer(); }

    private ITreeStateInfo state() { return renderer().getTreeStateInfo(); }

    /** The host takes the editor down and renders that tree file in it again. */
    private void rerender(String file) throws Exception
    {
        byte[] pmml = Files.readAllBytes(Paths.get(file));
        onEdt(() -> { mEditor.deActivate(); mEditor.renderPMMLToScreen(0, 0, 500, 500, pmml, null); });
        // The empty task runs after events the render queued, so later checks see the finished
        // render.
        onEdt(() -> {});
    }

    /**
     * Box of a node in tree coordinates; null when the node has no box, as for the children of a
     * collapsed node.
     */
    private Rectangle node(int id) { return (Rectangle) renderer().getCoordinateMap().getNodeDisplaySettings(id); }

    private void shrinkFrame() throws Exception
    {
        // At 300 by 300 the credit tree no longer fits, so some nodes start outside the view.
        onEdt(() -> { mEditor.getFrame().setSize(300, 300); mEditor.getFrame().validate(); });
    }

    private static void send(Component target, int id, int x, int y, int modifiers, int button) throws Exception
    {
        // One click, not a popup trigger; dispatchEvent runs the component's own listeners on the
        // event thread.
        onEdt(() -> target.dispatchEvent(new MouseEvent(target, id, 0, modifiers, x, y, 1, false, button)));
    }

    /** A press at a point in tree coordinates, sent to the renderer in view coordinates. */
    private void pressTree(int x, int y, int modifiers) throws Exception
    {
        Rectangle view = renderer().getViewRectangle();
        // E.g. a node at tree x 400 with the view at x 250 is pressed at renderer x 150.
        send(renderer(), MouseEvent.MOUSE_PRESSED, x - view.x, y - view.y, MouseEvent.BUTTON1_DOWN_MASK | modifiers, MouseEvent.BUTTON1);
    }

    private byte[] treeMap() throws Exception
    {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Exports through the map component itself, giving PNG bytes that can be compared before
        // and after a change.
        mEditor.getTreeMap().mTreeMap.export("image/png", png);
        return png.toByteArray();
    }

    /**
     * Counts pixels whose packed ARGB equals the colour's exactly; there is no tolerance, so
     * blended edge pixels do not count.
     */
    private static long pixels(BufferedImage image, Color color)
    {
        return Arrays.stream(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()))
                .filter(rgb -> rgb == color.getRGB()).count();
    }

    @Test
    public void highlightAndLegendTogglesChangeTheDrawing() throws Exception
    {
        // A highlight paint with zero alpha means highlighting is off.
        Color highlight = (Color) renderer().getTreeDisplaySettings().getDominantCategoryHighlightPaint();
        boolean on = highlight.getAlpha() != 0;
        int height = renderer().getImage().getHeight();
        // new Color(int) drops the alpha, giving the opaque colour the image holds when
        // highlighting is on.
        assertEquals(on, pixels(renderer().getImage(), new Color(highlight.getRGB())) > 0);
        onEdt(() -> new HighlightDominantAction(mEditor, "Hilite_Predicted_Menu_Item").actionPerformed(null));
        assertEquals(!on, pixels(renderer().getImage(), new Color(highlight.getRGB())) > 0);
        boolean legend = renderer().getTreeDisplaySettings().getCustomSettings().getLegendTableDisplayState();
        onEdt(() -> new ToggleLegendAction(mEditor, "Show_Legend_Menu_Item").actionPerformed(null));
        // Turning the legend on makes the image taller; turning it off must not.
        assertEquals(!legend, renderer().getImage().getHeight() > height);
    }

    @Test
    public void pressOnNodeSelectsItThroughTheEditorsListener() throws Exception
    {
        // The root is the selection when the tree is first shown.
        assertArrayEquals(new int[] { 0 }, state().getSelectedNodeIds());
        // Three pixels inside the top-left corner of node 5's box.
        pressTree(node(5).x + 3, node(5).y + 3, 0);
        assertArrayEquals(new int[] { 5 }, state().getSelectedNodeIds());
        assertEquals(5, state().getActiveNode());
        // Five pixels above and left of the root box hits no node, and the selection is kept.
        pressTree(node(0).x - 5, node(0).y - 5, 0);
        assertArrayEquals(new int[] { 5 }, state().getSelectedNodeIds());
        // Ctrl-click adds to the selection, which comes back in ascending order
        pressTree(node(3).x + 3, node(3).y + 3, MouseEvent.CTRL_DOWN_MASK);
        assertArrayEquals(new int[] { 3, 5 }, state().getSelectedNodeIds());
    }

    @Test
    public void pressOnCollapseBoxHidesAndShowsChildren() throws Exception
    {
        int height = renderer().getImage().getHeight();
        // The collapse box is pressed at the node's horizontal centre, 3 pixels below the bottom
        // of its box.
        pressTree(node(2).x + node(2).width / 2, node(2).y + node(2).height + 3, 0);
        assertArrayEquals(new int[] { 2 }, state().getCollapsedNodeIds());
        // Collapsing node 2 removes the boxes of nodes 5 and 8 while node 4 keeps one, and the
        // image gets shorter.
        assertNull(node(5));
        assertNull(node(8));
        assertNotNull(node(4));
        assertTrue(renderer().getImage().getHeight() < height);
        // the collapsed node has moved over its hidden children, so its box is looked up again
        pressTree(node(2).x + node(2).width / 2, node(2).y + node(2).height + 3, 0);
        assertEquals(0, state().getCollapsedNodeIds().length);
        assertNotNull(node(8));

        // Hide Children from the context menu collapses the selected node, in the tree map too
        onEdt(() -> { mEditor.toggleTreeMap(); mEditor.selectNode(2, true); });
        // Captured after the map is shown and node 2 selected but before the collapse, so the
        // comparison below reflects the collapse.
        byte[] map = treeMap();
        onEdt(() ->
        {
            // A press at (5, 5) flagged as a popup trigger, as the menu is built for a
            // right-click.
            ContextMenu menu = new ContextMenu(mEditor, new MouseEvent(renderer(), MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true));
            menu.toggleNodeCollapse();
            menu.setVisible(false);
        });
        assertArrayEquals(new int[] { 2 }, state().getCollapsedNodeIds());
        // The tree map redraws too, so its exported PNG differs.
        assertFalse(Arrays.equals(map, treeMap()));
    }

    @Test
    public void arrowKeysMoveTheActiveNodeAndScrollTheView() throws Exception
    {
        shrinkFrame();
        int[] scrolls = { 0 };
        // Counts scroll events; the one-element array lets the lambda change the count.
        renderer().addScrollListener(e -> scrolls[0]++);
        // After shrinking, node 3 starts outside the view.
        assertFalse(renderer().getViewRectangle().intersects(node(3)));
        KeyEvent down = new KeyEvent(renderer(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
        // Each key listener is called directly rather than by dispatching the event; two down
        // presses move the active node to 3 and make it the only selection.
        for (int i = 0; i < 2; i++)
            for (KeyListener l : renderer().getKeyListeners())
                onEdt(() -> l.keyPressed(down));
        assertEquals(3, state().getActiveNode());
        assertArrayEquals(new int[] { 3 }, state().getSelectedNodeIds());
        assertTrue(renderer().getViewRectangle().contains(node(3)));
        // Bringing node 3 into view scrolled the renderer, so the listener fired.
        assertTrue(scrolls[0] > 0);
    }

    @Test
    public void orientationActionsMoveTheChildren() throws Exception
    {
        // In the starting layout a child sits below its parent.
        assertTrue(node(1).y > node(0).y);
        onEdt(() -> new TreeOrientAction(mEditor, "Left_To_Right_Menu_Item").actionPerformed(null));
        assertTrue(node(1).x > node(0).x);
        // Left to right stacks the siblings 1 and 2 vertically.
        assertTrue(node(2).y > node(1).y);
        onEdt(() -> new TreeOrientAction(mEditor, "Right_To_Left_Menu_Item").actionPerformed(null));
        assertTrue(node(1).x < node(0).x);
        // Right to left is stored as orientation 2.
        assertEquals(2, renderer().getTreeDisplaySettings().getOrientation());
    }

    @Test
    public void zoomFitsTheTreeToTheWindowAndTooLargeGivesNoImage() throws Exception
    {
        // Unzoomed tree size; at the starting zoom the image width equals it.
        Dimension size = renderer().calculateTreeSize();
        assertEquals(size.width, renderer().getImage().getWidth());
        shrinkFrame();
        onEdt(() ->
        {
            ScaleDialog dlg = new ScaleDialog(mEditor, 100);
            // Buttons are found in the dialog content by their names; Fit plus Apply sets a zoom
            // that fits the shrunk window.
            EditorFixture.button(dlg.getContentPane(), "Fit_Window_Menu_Item").setSelected(true);
            EditorFixture.button(dlg.getContentPane(), "Scale_Dlg_Apply_Action").doClick();
            dlg.dispose();
        });
        int zoom = renderer().getTreeDisplaySettings().getZoomFactor();
        assertTrue(zoom < 100);
        // Image width scales with the zoom, e.g. a 900 pixel tree at zoom 33 gives 297, within 1
        // pixel for rounding.
        assertEquals(size.width * zoom / 100.0, renderer().getImage().getWidth(), 1);
        assertTrue(renderer().getImage().getHeight() <= renderer().getHeight());
        // calculateTreeSize still gives the unzoomed size after zooming.
        assertEquals(size, renderer().calculateTreeSize());
        renderer().getTreeDisplaySettings().setZoomFactor(100000);
        // A zoom this large gives no image at all.
        assertNull(renderer().getImage());
    }

    @Test
    public void treeMapPressSelectsAndRightDragMovesTheMainView() throws Exception
    {
        shrinkFrame();
        onEdt(() -> mEditor.toggleTreeMap());
        Component map = mEditor.getTreeMap().mTreeMap;
        Dimension tree = renderer().calculateTreeSize();
        // The map shows the whole tree scaled by the smaller of its two ratios and centred; e.g. a
        // 400 by 200 map and an 800 by 800 tree give s 0.25 with 100 pixels of blank margin on
        // each side.
        double s = Math.min(map.getWidth() / (double) tree.width, map.getHeight() / (double) tree.height);
        Rectangle r = node(8);
        // Map point of node 8's centre: the margin plus the tree coordinate times s.
        int x = (int) ((map.getWidth() - tree.width * s) / 2 + r.getCenterX() * s);
        int y = (int) ((map.getHeight() - tree.height * s) / 2 + r.getCenterY() * s);
        assertFalse(renderer().getViewRectangle().intersects(r));
        send(map, MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        assertArrayEquals(new int[] { 8 }, state().getSelectedNodeIds());
        assertEquals(8, state().getActiveNode());
        // Selecting through the map also scrolls the main view to the node.
        assertTrue(renderer().getViewRectangle().intersects(r));
        // a right-drag of the view rectangle 40 pixels to the left moves the main view left; sent as X11
        // does, with no meta and the button in the modifiers of the drags only
        int viewX = renderer().getViewRectangle().x;
        send(map, MouseEvent.MOUSE_PRESSED, x, y, 0, MouseEvent.BUTTON3);
        send(map, MouseEvent.MOUSE_DRAGGED, x - 40, y, MouseEvent.BUTTON3_DOWN_MASK, MouseEvent.NOBUTTON);
        send(map, MouseEvent.MOUSE_RELEASED, x - 40, y, 0, MouseEvent.BUTTON3);
        // A drag of 40 map pixels is 40 / s tree pixels, e.g. 160 at s 0.25; the tolerance of 2 /
        // s allows a couple of map pixels of rounding.
        assertEquals(viewX - 40 / s, renderer().getViewRectangle().x, 2 / s);

        // after a zoom to 200 through the zoom dialog, the map holds the zoomed view: a right-drag of its
        // rectangle far past the map's bottom takes the main view to the bottom of the zoomed tree
        onEdt(() ->
        {
            ScaleDialog dlg = new ScaleDialog(mEditor, 100);
            EditorFixture.button(dlg.getContentPane(), "Percent_200_Menu_Item").setSelected(true);
            EditorFixture.button(dlg.getContentPane(), "Scale_Dlg_Apply_Action").doClick();
            dlg.dispose();
        });
        Rectangle view = renderer().getViewRectangle();
        // After zooming the map scales the zoomed image, so the tree size is taken from the image
        // rather than calculateTreeSize.
        tree = new Dimension(renderer().getImage().getWidth(), renderer().getImage().getHeight());
        s = Math.min(map.getWidth() / (double) tree.width, map.getHeight() / (double) tree.height);
        // Pressing at the map point of the view rectangle's centre grabs the rectangle for the
        // drag.
        x = (int) ((map.getWidth() - tree.width * s) / 2 + view.getCenterX() * s);
        y = (int) ((map.getHeight() - tree.height * s) / 2 + view.getCenterY() * s);
        send(map, MouseEvent.MOUSE_PRESSED, x, y, 0, MouseEvent.BUTTON3);
        send(map, MouseEvent.MOUSE_DRAGGED, x, y + 2 * map.getHeight(), MouseEvent.BUTTON3_DOWN_MASK, MouseEvent.NOBUTTON);
        send(map, MouseEvent.MOUSE_RELEASED, x, y + 2 * map.getHeight(), 0, MouseEvent.BUTTON3);
        view = renderer().getViewRectangle();
        // The view is held at the image's edge rather than moved past it, so its bottom lies
        // exactly on the zoomed tree's height.
        assertEquals(tree.height, view.y + view.height);
    }

    private List<String> accessibleNames()
    {
        List<String> names = new ArrayList<String>();
        // Gathers the accessible names of the buttons in every accessible tree window owned by the
        // frame; the list is empty when none is open.
        for (Window w : mEditor.getFrame().getOwnedWindows())
            if (w instanceof AccessibleTreeDlg)
                for (JButton b : EditorFixture.find(w, JButton.class))
                    names.add(b.getAccessibleContext().getAccessibleName());
        return names;
    }

    @Test
    public void accessibleWindowNamesEveryNode() throws Exception
    {
        onEdt(() -> mEditor.toggleAccessibleWindow());
        List<String> names = accessibleNames();
        // One button per node, and the credit tree has 9 nodes.
        assertEquals(9, names.size());
        // Each name gives the node id, the split that leads to it and the predicted category.
        assertTrue(names.contains("Node 3, marital Single; Divorced, predicted Bad"));
        assertTrue(names.contains("Node 1, income <= 35.5, predicted Bad"));
        assertTrue(names.contains("Node 8, marital not Single, predicted Good"));

        // a tree the host renders next, with the window open, is the one the window names
        rerender("sample_data/salary_tree.xml");
        // The salary tree has 5 nodes, so the open window now names that tree.
        assertEquals(5, accessibleNames().size());
    }

    @Test
    public void summaryWindowChartsTheSelectedNodes() throws Exception
    {
        onEdt(() -> mEditor.toggleSummaryWindow());
        Container summary = mEditor.getSummaryWindow().getContentPane();
        // The method reference finds the button at once on the test thread; only doClick runs on
        // the event thread.
        onEdt(EditorFixture.button(summary, "Chart_Menu_Item")::doClick);
        assertChartDrawn(summary);
        // the chart stays when the host renders the tree again
        rerender("sample_data/credit_tree.xml");
        assertChartDrawn(summary);
    }

    /**
     * Paints the summary window into an offscreen image on the event thread and checks that each
     * category's paint colour appears in it at least once.
     */
    private void assertChartDrawn(Container summary) throws Exception
    {
        // TYPE_INT_RGB is opaque, so its pixels carry full alpha and match opaque category colours
        // exactly.
        BufferedImage image = new BufferedImage(summary.getWidth(), summary.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> summary.paint(image.getGraphics()));
        for (String category : new String[] { "Good", "Bad" })
            assertTrue(pixels(image, (Color) renderer().getTreeDisplaySettings().getCatPaint(category)) > 0);
    }
}
