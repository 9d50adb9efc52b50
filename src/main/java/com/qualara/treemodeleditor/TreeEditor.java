/*
 * Loads a compressed tree model document and an optional display-settings document, builds a tree
 * model, renderer and selection state from them, and shows the result in an editor frame with
 * optional tree map, node summary, accessible-view and properties windows. renderPMMLToScreen
 * decompresses the input, prepares the display object, main panel and palette, then hands the
 * document to renderXMLToScreen, which builds the model, renderer and state and attaches the mouse
 * and key listeners. Those listeners change the shared selection and active node in
 * mTreeStateInfo, then redraw and call updateWindows so the open dialogs follow. deActivate saves
 * the display settings as XML for extractDisplayData, hides the frame and drops the model,
 * renderer and state. Static helpers detect the operating system and set up a help button for it.
 */
package com.qualara.treemodeleditor;

import com.qualara.modelviewer.treeviewer.core.exceptions.TreeViewerException;
import com.qualara.modelviewer.treeviewer.core.external.ATreeStateInfoFactory;
import com.qualara.modelviewer.treeviewer.core.external.ICoordinateMap;
import com.qualara.modelviewer.treeviewer.core.external.ITreeStateInfo;
import com.qualara.modelviewer.treeviewer.panel.external.ATVMouseEvent;
import com.qualara.modelviewer.treeviewer.panel.external.ATreePanelRenderer;
import com.qualara.modelviewer.treeviewer.panel.external.ATreePanelRendererFactory;
import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.tree.treemodel.ITreeNode;
import com.qualara.tree.treemodel.exceptions.TreeModelException;
import com.qualara.treemodeleditor.actions.ActionMgr;
import com.qualara.treemodeleditor.display.TreeDisplay;
import com.qualara.treemodeleditor.palette.TreePalette;
import com.qualara.treemodeleditor.res.TreeResUtil;
import com.qualara.uitools.util.IUpdater;
import com.qualara.uitools.util.TraceSettings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.zip.DataFormatException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class TreeEditor
{
    private ActionMgr mActionMgr = null;
    private EditorFrame mFrame = null;
    private ATreePanelRenderer mTpRenderer = null;
    private ITreeModel mTreeModel = null;
    private ITreeStateInfo mTreeStateInfo = null;
    /**
     * Passed to every ensureVisible call in this class through getCenterNodes, except the
     * root-focus call after rendering, which always passes true.
     */
    private boolean mCenterNodes = false;
    /**
     * Set to true when a collapse box is toggled; callers read it through needsRerendering.
     */
    private boolean mNeedsRendering = false;
    private TreeMapDialog mTreeMapDialog = null;
    private NodeSummaryDialog mNodeRendererDialog = null;
    private TreePalette mTreePalette = null;
    private AccessibleTreeDlg mAccessibleWindow = null;
    /**
     * Holds the display XML written by deActivate. It starts empty, so extractDisplayData before
     * any save returns zero bytes.
     */
    private String mDisplayXML = "";
    /**
     * Kept exactly as passed to renderPMMLToScreen so extractCompressedPMML can hand it back;
     * deActivate clears it.
     */
    private byte[] mCompressedPmml = null;
    /**
     * Id of the node hit by the last mouse press or chosen by the context-menu key. Values below
     * zero count as no node.
     */
    private int mLastNodeHit = -1;
    private TreeImager mImager = new TreeImager();
    private IUpdater mUpdater = null;

    /**
     * Filled lazily by getOSType and reused after that.
     */
    private static OSType sOSType = null;
    
    public enum OSType { UNKNOWN, WIN, MAC, LINUX };

    private boolean mAllowSyntax = true;

    private boolean mIsSmartReader = false;

    public static void main(String args[])
    {
        // Installs the system class loader as context loader if the thread has none.
        setClassLoaderContext();

        TreeEditor editor = null;
        
        try
        {

            editor = new TreeEditor();

            // A standalone launch exits the JVM on close; renderPMMLToScreen also reads this
            // setting to decide whether to load sample display data.
            editor.mFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

            String fileName = "";
            if (args.length > 0)
            {
                fileName = args[0];
            }

            // Without a file argument performExit calls System.exit(0), so nothing below runs.
            if (fileName == null || fileName.length() < 1)
            {
                editor.performExit(0);
            }

            InputStream pmmlStream = getFileAsStream(fileName);
            // The buffer is sized from the file length, which is cast to int.
            int size = (int) (new File(fileName)).length();

            byte buffer[] = new byte[size];
            int n = pmmlStream.read(buffer);
            pmmlStream.close();
            // Renders only if a single read filled the whole buffer; a shorter read leaves the
            // editor unshown.
            if (n == size)
            {
                // The file bytes go in as the compressed document. Null display data in standalone
                // mode makes renderPMMLToScreen load the sample display file. The 500 by 500 size
                // caps the frame at 504 by 504 pixels.
                editor.renderPMMLToScreen(200, 200, 500, 500, buffer, null);
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
            if (editor != null)
            {
                // Any failure while loading or rendering exits with -1 once the editor exists.
                editor.performExit(-1);
            }
        }
    }

    public TreeEditor()
    {
        // No updater, syntax allowed and not a smart reader; this is also the only path that
        // creates the action manager and frame.
        this(null, true, false);
    }

    public TreeEditor(boolean allowSyntax, boolean isSmartReader)
    {
        // Sets only the two flags; the action manager, frame and updater stay null.
        mAllowSyntax = allowSyntax;
        mIsSmartReader = isSmartReader;
    }

    public TreeEditor(IUpdater updater, boolean allowSyntax, boolean isSmartReader)
    {
        mAllowSyntax = allowSyntax;
        mIsSmartReader = isSmartReader;

        // May be null; isValidVarName then returns 0 and pasteOrRunSyntax does nothing.
        mUpdater = updater;

        mActionMgr = new ActionMgr(this);
        mFrame = new EditorFrame(this, TreeResUtil.getString("Editor_Title"));
    }

    public void toggleTreeMap()
    {
        // A null dialog field means the tree map is not shown; hideTreeMap sets it back to null,
        // so the toggle keeps working after the user closes the window.
        if (mTreeMapDialog == null)
        {
            showTreeMap();
        }
        else
        {
            hideTreeMap();
        }
    }

    public void toggleSummaryWindow()
    {
        if (mNodeRendererDialog == null)
        {
            showSummaryWindow();
        }
        else
        {
            hideSummaryWindow();
        }
    }

    public void togglePropertiesWindow()
    {
        // Visibility is read from the palette itself, which renderPMMLToScreen creates, so this
        // needs a prior render.
        boolean visible = !mTreePalette.isVisible();
        mTreePalette.showPaletteWin(visible);
        // Keeps the frame's menu item state in line with the palette.
        mFrame.setPropWindowItemState(visible);
    }

    public void toggleAccessibleWindow()
    {
        if (mAccessibleWindow == null)
        {
            showAccessibleWindow();
        }
        else
        {
            hideAccessibleWindow();
        }
    }

    NodeSummaryDialog getSummaryWindow()
    {
        return mNodeRendererDialog;
    }

    public TreeDisplay getDisplayData()
    {
        return mImager.getDisplayData();
    }

    public ActionMgr getActionMgr()
    {
        return mActionMgr;
    }

    public TreePalette getTreePalette()
    {
        return mTreePalette;
    }

    public TreeMapDialog getTreeMap()
    {
        return mTreeMapDialog;
    }

    public long[] getSizeArray()
    {
        setClassLoaderContext();

        // The imager measures the current renderer; the result is returned as width then height.
        Dimension size = mImager.getSize(mTpRenderer);
        long[] sizeArray = new long[2];
        sizeArray[0] = size.width;
        sizeArray[1] = size.height;
        return sizeArray;
    }

    public long[] calculateSizeArray(byte[] compressedPmml, byte[] compressedDisplayData)
    {
        setClassLoaderContext();

        // Measures a document pair without showing it or touching the current model.
        return mImager.calculateSizeArray(compressedPmml, compressedDisplayData);
    }

    public void renderPMMLToScreen(int xLoc, int yLoc, int zWidth, int zHeight, byte[] compressedPmml,
            byte[] compressedDisplayData)
    {
        setClassLoaderContext();

        // Stored before decompression so extractCompressedPMML returns the caller's bytes
        // unchanged.
        mCompressedPmml = compressedPmml;
        byte[] pmmlDocument = decompressBytes(compressedPmml);

        try
        {
            // EXIT_ON_CLOSE marks a standalone launch from main, the only case that falls back to
            // the sample display file.
            boolean onCloseExit = (mFrame.getDefaultCloseOperation() == JFrame.EXIT_ON_CLOSE);

            String displayData = "";
            // Three cases: non-empty data is decompressed and decoded as UTF-8; null data in
            // standalone mode reads the sample file; an empty array, or null when embedded, leaves
            // the string empty so setModel is skipped.
            if (compressedDisplayData != null && compressedDisplayData.length > 0)
            {
                byte[] bytes = decompressBytes(compressedDisplayData);
                displayData = new String(bytes, "UTF-8");
            }
            else if (compressedDisplayData == null && onCloseExit)
                displayData = setupDisplayData();

            // A new display object replaces the imager's current one; renderXMLToScreen later
            // reads it back through getDisplayData.
            TreeDisplay displayObj = mImager.getNewDisplayData();
            mFrame.createMainPanel();

            if (displayData.length() > 0)
            {
                displayObj.setModel(displayData);
            }

            // The palette is created once and reused by later renders.
            if (mTreePalette == null)
                mTreePalette = new TreePalette(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure here returns before the tree model is built, so no renderer is added to
            // the frame.
            return;
        }

        // Only the width and height go on; they limit the frame size.
        renderXMLToScreen(zWidth, zHeight, new ByteArrayInputStream(pmmlDocument));
    }

    public void deActivate()
    {
        setClassLoaderContext();

        try
        {
            // Null if nothing has been rendered, in which case no settings are saved.
            TreeDisplay displayObj = getDisplayData();

            if (displayObj != null)
            {
                // Retrieve user attributes and coordinate maps.
                // Create accessor object from (potentially modified) displayObj.

                if (displayObj.saveSettings(this))
                {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    if (displayObj.writeDom(bos))
                    {
                        mDisplayXML = bos.toString("UTF-8");
                    }
                }
            }

            // Listeners are removed but the dialogs are kept; the next render adds the listeners
            // back.
            if (mTreeMapDialog != null)
                mTreeMapDialog.removeListeners();

            if (mNodeRendererDialog != null)
                mNodeRendererDialog.removeListeners();

            // The main panel is destroyed only when the frame is showing.
            if (mFrame != null && mFrame.isVisible())
            {
                mFrame.setVisible(false);
                mFrame.destroyMainPanel();
            }
        }
        catch (Exception e)
        {
            // Failures are traced at level 2 and not rethrown, so the reset below runs even after
            // an error.
            ByteArrayOutputStream eostream = new ByteArrayOutputStream();
            e.printStackTrace(new PrintStream(eostream, true));
            TraceSettings.trace1(e.toString() + "\n" + eostream.toString(), 2);
        }

        // Dropping these references means the next render starts with a new model, renderer and
        // state. With mUpdater null, isValidVarName returns 0 from now on.
        mImager.setDisplayData(null);
        mTpRenderer = null;
        mTreeModel = null;
        mTreeStateInfo = null;
        mCompressedPmml = null;
        mUpdater = null;
    }

    public byte[] extractCompressedPMML()
    {
        setClassLoaderContext();
        return mCompressedPmml;
    }

    public byte[] extractDisplayData()
    {
        setClassLoaderContext();
        byte[] disp = null;

        try
        {
            // Returns the UTF-8 bytes of the last saved display XML; null is returned only if
            // encoding fails.
            disp = mDisplayXML.getBytes("UTF-8");
        }
        catch (Exception e)
        {
            // should never happen
            e.printStackTrace();
        }

        return disp;
    }

    public boolean needsRerendering()
    {
        setClassLoaderContext();
        return mNeedsRendering;
    }

    public void setNeedsRerendering(boolean v)
    {
        setClassLoaderContext();
        mNeedsRendering = v;
    }

    public void close()
    {
        setClassLoaderContext();
        // Closing is the same as deactivating: settings are saved and the frame is hidden.
        deActivate();
    }

    public void setSchemaPath(String schemaPath)
    {
        setClassLoaderContext();
        // Forwarded to the imager, which uses it when it builds the tree model.
        mImager.setSchemaPath(schemaPath);
    }

    public void handleException(TreeModelException e)
    {
    }

    public void handleException(TreeViewerException e)
    {
    }

    public boolean getCenterNodes()
    {
        return mCenterNodes;
    }

    public ITreeModel getTreeModel()
    {
        return mTreeModel;
    }

    public ATreePanelRenderer getModelRenderer()
    {
        return mTpRenderer;
    }

    public EditorFrame getFrame()
    {
        return mFrame;
    }

    public void performClose()
    {
        close();
        // The frame reference is dropped after close, so getFrame returns null from here on.
        mFrame = null;
    }

    public void performExit(int returnCode)
    {
        performClose();
        // Runs the full close and settings save before the JVM exits with the given code.
        System.exit(returnCode);
    }

    public int isValidVarName(String name)
    {
        // Delegates to the host updater; 0 is returned when there is none.
        if (mUpdater != null)
            return mUpdater.isValidVarName(name);

        return 0;
    }

    public void pasteOrRunSyntax(String syntax, boolean infoFlag)
    {
        if (mUpdater != null)
            mUpdater.pasteOrRunSyntax(syntax, infoFlag);

        return;
    }

    public class TreeMapMouseListener extends MouseAdapter
    {
        @Override
        public void mousePressed(MouseEvent evt)
        {
            if (mNodeRendererDialog == null)
                return;

            // For mouse events AWT reports the right button as meta down and the middle button as
            // alt down, so only plain button presses in the tree map pass the selection to the
            // summary window.
            if (!(evt.isMetaDown() || evt.isAltDown()))
            {
                mNodeRendererDialog.setNodeIds(mTreeStateInfo.getSelectedNodeIds());
            }
        }
    }

    public class ClientKeyListener extends KeyAdapter
    {
        @Override
        public void keyPressed(KeyEvent evt)
        {
            int code = evt.getKeyCode();
            // The starting active node is kept so the end of the method can tell whether a key
            // moved the focus.
            int activeNode = mTreeStateInfo.getActiveNode();
            int newActiveNode = activeNode;

            int modifiers = evt.getModifiersEx();
            boolean ctrl = (modifiers & KeyEvent.CTRL_DOWN_MASK) == KeyEvent.CTRL_DOWN_MASK;
            boolean shift = (modifiers & KeyEvent.SHIFT_DOWN_MASK) == KeyEvent.SHIFT_DOWN_MASK;

            // The arrow keys do nothing if the active id does not resolve to a node.
            ITreeNode activeNodeObject = mTreeModel.getTreeNode(mTreeStateInfo.getActiveNode());
            if (code == KeyEvent.VK_RIGHT)
            {
                // RIGHT ARROW

                if (activeNodeObject != null)
                {
                    ITreeNode parent = activeNodeObject.getParent();
                    ITreeNode sibling = null;
                    if (parent != null)
                    {
                        int length = parent.getNumChildren();
                        // Finds the active node's index among its siblings and moves one to the
                        // right. For children A, B, C with B active (i=1), C becomes active; with
                        // C active (i=2 equals length-1), nothing changes.
                        for (int i = 0; i < length; ++i)
                        {
                            ITreeNode child = parent.getChild(i);
                            if (child.equals(activeNodeObject))
                            {
                                if (i < length - 1)
                                    sibling = parent.getChild(++i);

                                break;
                            }
                        }

                        if (sibling != null)
                            newActiveNode = sibling.getId();
                    }
                }
            }
            else if (code == KeyEvent.VK_LEFT)
            {
                // LEFT ARROW

                if (activeNodeObject != null)
                {
                    ITreeNode parent = activeNodeObject.getParent();
                    ITreeNode sibling = null;
                    if (parent != null)
                    {
                        int length = parent.getNumChildren();
                        // Mirrors the right-arrow search and moves one sibling to the left; the
                        // first child stays put.
                        for (int i = 0; i < length; ++i)
                        {
                            ITreeNode child = parent.getChild(i);
                            if (child.equals(activeNodeObject))
                            {
                                if (i > 0)
                                    sibling = parent.getChild(--i);

                                break;
                            }
                        }

                        if (sibling != null)
                            newActiveNode = sibling.getId();
                    }
                }
            }
            else if (code == KeyEvent.VK_UP)
            {
                // UP ARROW

                if (activeNodeObject != null)
                {
                    ITreeNode parent = activeNodeObject.getParent();
                    // The root has no parent, so UP on the root changes nothing.
                    if (parent != null)
                        newActiveNode = parent.getId();
                }
            }
            else if (code == KeyEvent.VK_DOWN)
            {
                // DOWN ARROW

                ITreeNode firstChild = null;
                if (activeNodeObject != null)
                {
                    // DOWN always goes to child 0, and a leaf keeps the focus.
                    int numChildren = activeNodeObject.getNumChildren();
                    if (numChildren > 0)
                        firstChild = activeNodeObject.getChild(0);

                    // firstChild will be null if no first child
                    if (firstChild != null)
                        newActiveNode = firstChild.getId();
                }
            }
            else if (code == KeyEvent.VK_SPACE)
            {
                boolean select = true;
                // Space alone always selects the active node; Ctrl+Space toggles it. In both cases
                // selectNode clears the ancestors and descendants of a node it selects.
                if (ctrl)
                    select = !mTreeStateInfo.isNodeSelected(newActiveNode);

                selectNode(newActiveNode, select);
            }
            else if ((code == KeyEvent.VK_CONTEXT_MENU) ||
                    (code == KeyEvent.VK_F10 && shift))
            {
                // CONTEXT MENU or SHIFT-F10
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        KeyEvent contextMenuPreEvent = new KeyEvent(mTpRenderer, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE,
                                KeyEvent.CHAR_UNDEFINED);

                        mFrame.dispatchEvent(contextMenuPreEvent);

                        // isPopupTrigger only returns true on mouse pressed or mouse released.
                        int[] nodes = mTreeStateInfo.getSelectedNodeIds();
                        // No selection means no context menu.
                        if (nodes == null || nodes.length <= 0)
                            return;

                        ICoordinateMap coordMap = mTpRenderer.getCoordinateMap();
                        // The menu is anchored 2 pixels inside the top-left corner of the first
                        // selected node's display box.
                        int xLoc = coordMap.getNodeDisplaySettings(nodes[0]).getLeftX() + 2;
                        int yLoc = coordMap.getNodeDisplaySettings(nodes[0]).getTopY() + 2;
                        mLastNodeHit = nodes[0];

                        if (mLastNodeHit > -1)
                            mTpRenderer.ensureVisible(mLastNodeHit, getCenterNodes());

                        // A synthetic one-click event at that point, marked as a popup trigger,
                        // stands in for the mouse event ContextMenu expects.
                        MouseEvent mouseEvent = new MouseEvent(mTpRenderer, 2, 0, 0, xLoc, yLoc, 1, true);

                        new ContextMenu(TreeEditor.this, mouseEvent);
                    }
                });

            }
            else
            {
                // Any other key returns here without redraw or window updates.
                return;
            }

            // Ensure that any arrow key selections change node selection states
            // and that persistent highlight is kept in sync with focus highlight.
            if (activeNode != newActiveNode || code == KeyEvent.VK_SPACE)
            {
                // A plain arrow moves a single selection along with the focus, while Ctrl+arrow
                // moves only the focus and keeps the selection. Space skips this because it has
                // already selected.
                if (!ctrl && code != KeyEvent.VK_SPACE)
                {
                    mTreeStateInfo.unselectAllNodes();
                    selectNode(newActiveNode, true);
                }

                mTreeStateInfo.setActiveNode(newActiveNode);

                // Scroll, redraw and dialog refresh happen only after the state changes, so they
                // show the new selection.
                mTpRenderer.ensureVisible(newActiveNode, getCenterNodes());
                mTpRenderer.redraw();
                updateWindows(null);
            }
        }
    }

    public class ClientMouseListener extends MouseAdapter
    {
        @Override
        public void mousePressed(MouseEvent evt)
        {
            // Focus goes to the renderer first so later key presses reach ClientKeyListener, even
            // for events that are not tree events.
            mTpRenderer.grabFocus();

            if (!(evt instanceof ATVMouseEvent))
                return;

            ATVMouseEvent treeEvent = (ATVMouseEvent) evt;
            // The id of the element under the mouse; values below zero mean no node was hit.
            mLastNodeHit = treeEvent.getId();

            int modifiers;
            int button1Mask;

            // AWT reports popup triggers on press on some platforms and on release on others, so
            // mouseReleased repeats this block.
            if (treeEvent.isPopupTrigger())
            {
                if (mLastNodeHit > -1)
                    mTpRenderer.ensureVisible(mLastNodeHit, getCenterNodes());

                modifiers = evt.getModifiersEx();
                boolean ctrl = (modifiers & KeyEvent.CTRL_DOWN_MASK) == KeyEvent.CTRL_DOWN_MASK;

                // Without Ctrl, right-clicking outside the current selection clears it and then
                // selects the node hit. Right-clicking a node that is already selected keeps a
                // multi-selection for the menu.
                if (!ctrl && !mTreeStateInfo.isNodeSelected(mLastNodeHit))
                    mTreeStateInfo.unselectAllNodes();

                if (!ctrl && mLastNodeHit > -1 && !mTreeStateInfo.isNodeSelected(mLastNodeHit))
                    selectNode(mLastNodeHit, true);

                if (!ctrl && mLastNodeHit > -1)
                    mTreeStateInfo.setActiveNode(mLastNodeHit);

                mTpRenderer.redraw();
                updateWindows(null);

                // isPopupTrigger only returns true on mouse pressed or mouse released.
                int[] nodes = mTreeStateInfo.getSelectedNodeIds();
                // The menu opens only when something is still selected, for example not after
                // right-clicking empty space.
                if (nodes != null && nodes.length > 0)
                    new ContextMenu(TreeEditor.this, evt);
            }

            // Button 1 drives selection; 'ctrl' is tested in-line below.
            modifiers = evt.getModifiersEx();
            button1Mask = MouseEvent.BUTTON1_DOWN_MASK;
            int button1CtrlMask = MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.CTRL_DOWN_MASK;

            if ((modifiers & button1Mask) == button1Mask)
            {
                // The focus moves to the pressed node whether or not Ctrl is held.
                if (mLastNodeHit >= 0)
                    mTreeStateInfo.setActiveNode(mLastNodeHit);

                // double-click represents a request for the properties window to open
                if (evt.getClickCount() >= 2)
                {
                    // A double-click only opens the palette, never closes it, and returns before
                    // any selection change or redraw.
                    if (!mTreePalette.isVisible())
                        togglePropertiesWindow();

                    return;
                }

                // element type 1: node
                if (treeEvent.getElementType() == 1)
                {
                    mTpRenderer.ensureVisible(mLastNodeHit, getCenterNodes());

                    // Without Ctrl the selection is cleared first, so the toggle below always
                    // selects the node. With Ctrl it flips that node alone: a selected node 3
                    // becomes unselected and the rest stay.
                    if ((modifiers & button1CtrlMask) != button1CtrlMask)
                        mTreeStateInfo.unselectAllNodes();

                    selectNode(mLastNodeHit, !mTreeStateInfo.isNodeSelected(mLastNodeHit));
                }
                // element type 4: collapse box
                else if (treeEvent.getElementType() == 4)
                {
                    // Toggle the collapsed state of the node.
                    mTreeStateInfo.setNodeCollapsed(mLastNodeHit, !mTreeStateInfo.isNodeCollapsed(mLastNodeHit));

                    // A collapse change needs a new layout, which callers check with
                    // needsRerendering.
                    setNeedsRerendering(true);
                }

                // Every button-1 press redraws, including presses on other element types.
                mTpRenderer.redraw();
                updateWindows(null);
            }
        }

        @Override
        public void mouseReleased(MouseEvent evt)
        {
            int modifiers;

            // Uses the node stored by the matching press, because the release event is not read
            // for an id.
            if (evt.isPopupTrigger())
            {
                if (mLastNodeHit > -1)
                    mTpRenderer.ensureVisible(mLastNodeHit, getCenterNodes());

                modifiers = evt.getModifiersEx();
                boolean ctrl = (modifiers & KeyEvent.CTRL_DOWN_MASK) == KeyEvent.CTRL_DOWN_MASK;

                if (!ctrl && !mTreeStateInfo.isNodeSelected(mLastNodeHit))
                    mTreeStateInfo.unselectAllNodes();

                if (!ctrl && mLastNodeHit > -1 && !mTreeStateInfo.isNodeSelected(mLastNodeHit))
                    selectNode(mLastNodeHit, true);

                if (!ctrl && mLastNodeHit > -1)
                    mTreeStateInfo.setActiveNode(mLastNodeHit);

                mTpRenderer.redraw();
                updateWindows(null);

                // isPopupTrigger only returns true on mouse pressed or mouse released.
                int[] nodes = mTreeStateInfo.getSelectedNodeIds();
                if (nodes != null && nodes.length > 0)
                    new ContextMenu(TreeEditor.this, evt);
            }
        }
    }

    public void selectNode(int id, boolean isSelected)
    {
        // A selected node never has a selected ancestor or descendant: selecting node 5 under
        // selected parent 2 and selected root 0 clears both and every descendant of 5. Unselecting
        // touches only the node itself.
        if (isSelected == false)
        {
            // To unselect node, mark node as unselected
            mTreeStateInfo.setNodeSelected(id, false);
        }
        else
        {
            mTreeStateInfo.setNodeSelected(id, true);

            // UnSelect all ancestors
            ITreeNode node = mTreeModel.getTreeNode(id);
            ITreeNode parent = node.getParent();

            while (parent != null)
            {
                mTreeStateInfo.setNodeSelected(parent.getId(), false);
                parent = parent.getParent();
            }

            // UnSelect all descendents
            deselectDescendentNodes(id);

        }
    }

    public static void setClassLoaderContext()
    {
        // Fills in a missing context class loader but never replaces an existing one; public entry
        // points call this first.
        if (Thread.currentThread().getContextClassLoader() == null)
            Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
    }

    private void renderXMLToScreen(int zWidth, int zHeight, InputStream xmlStream)
    {
        try
        {
            // A null model returns silently, so the frame is never shown.
            mTreeModel = mImager.setupTreeModel(xmlStream);

            if (mTreeModel == null)
                return;

            TreeDisplay displayObj = getDisplayData();
            // The renderer takes its output and numeric locales from the display object that
            // renderPMMLToScreen prepared.
            mTpRenderer = ATreePanelRendererFactory.createTreePanelRenderer(null, displayObj.getOutputLocale(), displayObj.getNumericLocale());
            // The listeners belong to this renderer, and each render creates a new renderer with
            // new listeners.
            mTpRenderer.addMouseListener(new ClientMouseListener());
            mTpRenderer.addKeyListener(new ClientKeyListener());
            // The state is built from the model and the renderer's display settings, then shared
            // with the renderer; the listeners and dialogs read and write this same object.
            mTreeStateInfo = ATreeStateInfoFactory.createTreeStateInfo(mTreeModel, mTpRenderer.getTreeDisplaySettings());
            mTpRenderer.setTreeStateInfo(mTreeStateInfo);

            mTpRenderer.setTreeModel(mTreeModel);
            // Saved display settings are applied only after the renderer has its model and state.
            displayObj.applySettings(mTreeModel, mTpRenderer.getTreeDisplaySettings(), mTreeStateInfo);

            mFrame.setMenuState(displayObj);
            mFrame.setupToolbarColors();

            // Get the current screen size
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension scrnSize = toolkit.getScreenSize();

            // Set the tree frame size
            Dimension frameSize = new Dimension(scrnSize.width / 4 * 3, scrnSize.height / 4 * 3);

            // use tree size, not a fraction of screen size, if it will fit on screen
            frameSize.width = (frameSize.width < zWidth + 4) ? frameSize.width : zWidth + 4;
            frameSize.height = (frameSize.height < zHeight + 4) ? frameSize.height : zHeight + 4;

            mTpRenderer.setPreferredSize(frameSize);
            mFrame.setLocation((scrnSize.width - frameSize.width) / 2, (scrnSize.height - frameSize.height) / 2);

            mFrame.getContentPane().add(mTpRenderer);
            mTpRenderer.setFocusable(true);

            // Finally, make the frame visible
            mFrame.pack();
            // Showing the frame and setting the initial selection wait for the event thread.
            SwingUtilities.invokeLater(new Runnable()
            {

                public void run()
                {
                    mTpRenderer.redraw();

                    mFrame.setVisible(true);
                    mFrame.showStatusBar(true);
                    mFrame.toFront();

                    // After each render the root becomes active, selected and scrolled into view.
                    int id = mTreeModel.getRoot().getId();
                    mTreeStateInfo.setActiveNode(id);

                    selectNode(id, true);
                    mTpRenderer.ensureVisible(mTreeModel.getRoot().getId(), true);

                    if (mNodeRendererDialog != null)
                    {
                        // Dialogs kept open through deActivate are reset and listen again to the
                        // new state.
                        mNodeRendererDialog.reinitialize();
                        mNodeRendererDialog.addListeners();
                    }

                    if (mTreeMapDialog != null)
                        mTreeMapDialog.addListeners();

                    updateWindows(null);

                    if (mTreePalette != null)
                    {
                        mTreePalette.refresh(true);
                    }

                    mTpRenderer.grabFocus();
                }
            });
        }
        catch (TreeViewerException tve)
        {
            // Viewer and model exceptions go to their handleException overloads; anything else is
            // printed.
            handleException(tve);
        }
        catch (TreeModelException tme)
        {
            handleException(tme);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * @param compressedBytes
     * @return Decompressed byte array
     */
    public byte[] decompressBytes(byte[] compressedBytes)
    {
        return mImager.decompressBytes(compressedBytes);
    }

    private void showTreeMap()
    {
        String title = mTreeModel.getTreeModelName();
        String wtitle = TreeResUtil.getString("TreeMap_Window_Title");
        // The model name goes in the title only when it is longer than one character; otherwise
        // just the resource title is used.
        if (title != null && title.length() > 1)
            title = title + " - " + wtitle;
        else
            title = wtitle;

        mTreeMapDialog = new TreeMapDialog(this, title, false);

        // Closing the window goes through hideTreeMap, so the field and the menu item state are
        // reset as well.
        mTreeMapDialog.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent we)
            {
                hideTreeMap();
            }
        });

        // Clicks in the tree map pass the selection to the summary window through
        // TreeMapMouseListener.
        mTreeMapDialog.mTreeMap.addMouseListener(new TreeMapMouseListener());

        mFrame.setTreeMapItemState(true);
        mTreeMapDialog.setVisible(true);
    }

    private void hideTreeMap()
    {
        try
        {
            if (mTreeMapDialog != null)
            {
                mTreeMapDialog.setVisible(false);
                mTreeMapDialog.destroyTreeMap();
                mFrame.setTreeMapItemState(false);
            }
        }
        catch (Exception e)
        {
            ByteArrayOutputStream eostream = new ByteArrayOutputStream();
            e.printStackTrace(new PrintStream(eostream, true));
            // Teardown failures are traced, not rethrown.
            TraceSettings.trace1("Java error: " + e.toString() + "\n" + eostream.toString() + "\n", 2);
        }

        // Cleared even after a failed teardown, so the next toggle creates a new tree map.
        mTreeMapDialog = null;
    }

    private void showSummaryWindow()
    {
        String wtitle = TreeResUtil.getString("Summary_Window_Title");
        // The title shows the active node id at creation time, such as the resource title followed
        // by " 7", and is not updated later.
        String title = wtitle + " " + String.valueOf(mTreeStateInfo.getActiveNode());

        mNodeRendererDialog = new NodeSummaryDialog(mFrame, title, false, this);

        mNodeRendererDialog.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent we)
            {
                hideSummaryWindow();
            }
        });

        mFrame.setSummaryWindowItemState(true);
        // Starts with the current selection; updateWindows keeps it current after that.
        mNodeRendererDialog.setNodeIds(mTreeStateInfo.getSelectedNodeIds());
        mNodeRendererDialog.setVisible(true);
    }

    public void hideSummaryWindow()
    {
        // The menu item state changes only when a dialog existed, so repeated calls do nothing.
        if (mNodeRendererDialog != null)
        {
            mNodeRendererDialog.setVisible(false);
            mNodeRendererDialog.destroySummaryWindow();
            mNodeRendererDialog = null;

            mFrame.setSummaryWindowItemState(false);
        }
    }

    private void showAccessibleWindow()
    {
        String wtitle = TreeResUtil.getString("ACCESSIBLE_WINDOW_TITLE");
        // Like the summary window, the title shows the active node id at opening.
        String title = wtitle + " " + String.valueOf(mTreeStateInfo.getActiveNode());

        mAccessibleWindow = new AccessibleTreeDlg(mFrame, title, false, this);

        mAccessibleWindow.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent we)
            {
                hideAccessibleWindow();
            }
        });

        mFrame.setAccessibleWindowItemState(true);
        mAccessibleWindow.setVisible(true);
    }

    private void hideAccessibleWindow()
    {
        if (mAccessibleWindow != null)
        {
            // This window is disposed, while the other two dialogs are hidden and torn down by
            // their own methods.
            mAccessibleWindow.dispose();
            mAccessibleWindow = null;

            mFrame.setAccessibleWindowItemState(false);
        }
    }

    /**
     * Simple routine to clear the selection of all descendent nodes
     * as a result of a parent node being selected.
     */
    protected void deselectDescendentNodes(int id)
    {
        // An unknown id stops the recursion. The node passed in is left as it is, and only its
        // descendants are cleared.
        ITreeNode node = mTreeModel.getTreeNode(id);
        if (node == null)
            return;

        int numberChildren = node.getNumChildren();
        for (int i = 0; i < numberChildren; ++i)
        {
            ITreeNode child = node.getChild(i);

            mTreeStateInfo.setNodeSelected(child.getId(), false);
            // Depth-first recursion, one stack frame per tree level.
            deselectDescendentNodes(child.getId());
        }
    }

    public void updateWindows(Component invoker)
    {
        // The invoker lets the dialog that made a change skip refreshing itself; null refreshes
        // every open dialog.
        if (mTreeMapDialog != null && invoker != mTreeMapDialog)
        {
            mTreeMapDialog.updateTreeMap();
        }

        if (mNodeRendererDialog != null && invoker != mNodeRendererDialog)
        {
            mNodeRendererDialog.setNodeIds(mTreeStateInfo.getSelectedNodeIds());
        }

        if (mAccessibleWindow != null && invoker != mAccessibleWindow)
        {
            mAccessibleWindow.updateAccessibleTreeMap();
        }
    }

    public static OSType getOSType()
    {
        // Obtain the operating system name
        if (sOSType == null)
        {
            // If os.name is missing, the default counts as Windows.
            String osName = System.getProperty("os.name", "Windows");

            // Determine which of the three possible operating systems the user is using.
            // Take a case-insensitive substring of the operating system name to define
            // which of the three possible options we are using.

            osName = osName.toLowerCase();

            // The test is on lower-cased prefixes: "Windows 10" gives WIN and "Mac OS X" gives
            // MAC.
            if (osName.startsWith("win"))
                sOSType = OSType.WIN;
            else if (osName.startsWith("mac os x"))
                sOSType = OSType.MAC;
            else if (osName.startsWith("linux"))
                sOSType = OSType.LINUX;
            else
            {
                sOSType = OSType.UNKNOWN;
                // With assertions enabled, an unknown OS throws AssertionError here; without them
                // UNKNOWN is cached and returned.
                assert(false);
            }
        }

        return sOSType;
    }

    public static boolean isMacOSXLeopardOrLater()
    {
        boolean macOSXLeopardOrLater = false;

        if (getOSType() == OSType.MAC)
        {
            String version = System.getProperty("os.version", "");

            // Compare major and minor version numbers separately
            String[] parts = version.split("\\.");
            // "10.4.11" gives 10 and 4, so false; "10.5" gives true; "11.2" gives true because the
            // major version is over 10. A version that does not start with digits makes parseInt
            // throw NumberFormatException.
            int major = Integer.parseInt(parts[0]);
            int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;

            macOSXLeopardOrLater = major > 10 || (major == 10 && minor >= 5);
        }

        return macOSXLeopardOrLater;

    }

    public static boolean isSPSSLookAndFeel()
    {
        boolean spssLookAndFeel = false;

        // A look and feel whose name contains Plastic or Cobalt counts as the SPSS look and feel.
        String lookAndFeelName = UIManager.getLookAndFeel().getName();

        if (lookAndFeelName.contains("Plastic") || lookAndFeelName.contains("Cobalt"))
            spssLookAndFeel = true;

        return spssLookAndFeel;
    }

    public static void setupMacHelpButton(JButton helpButton)
    {
        // The native help button look is used only on Mac OS X 10.5 or later without the SPSS look and feel.
        helpButton.putClientProperty("JButton.buttonType", "help");

        boolean isNative = (getOSType() == OSType.MAC) && isMacOSXLeopardOrLater() && !isSPSSLookAndFeel();

        if (isNative)
        {
            helpButton.setText("");
            // With the text gone, the accessible name from the resources still labels the button
            // for assistive technology.
            helpButton.getAccessibleContext().setAccessibleName(TreeResUtil.getString("Palette_Help_Action"));
        }
    }

    private static String setupDisplayData()
    {
        // read a sample display data document from the sample_data sub-directory
        String sampleFile = "sample_data" + File.separator + "sample_display_data.xml";
        String displayData = "";
        try (InputStream sampleStream = getFileAsStream(sampleFile))
        {
            int length = (int) (new File(sampleFile)).length();

            byte buffer[] = new byte[length];
            int n = sampleStream.read(buffer);
            // The sample is used only when one read fills the buffer; otherwise, or on any error,
            // the empty string is returned and no display model is set.
            if (n == length)
                displayData = new String(buffer, "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return displayData;
    }

    private static InputStream getFileAsStream(String file) throws Exception
    {
        File f = new File(file);
        // A missing file throws DataFormatException with the path, which main catches before
        // exiting with -1.
        if (f.exists())
            return new FileInputStream(f);
        else
            throw new DataFormatException("File not found : " + file);
    }

    public boolean allowSyntax ()
    {
        // The flag from the constructor; the no-argument constructor sets it to true.
        return mAllowSyntax;
    }

    public boolean isSmartReader ()
    {
        // The flag from the constructor; the no-argument constructor sets it to false.
        return mIsSmartReader;
    }

}
