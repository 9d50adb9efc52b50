/*
 * Shows a small overview map of the editor's tree in a dialog and keeps it in step with the
 * editor's main renderer. The constructor builds the map panel, fills it from the renderer, then
 * registers a scroll listener on the renderer, mouse listeners on the map and a key listener on
 * the dialog. Arrow keys move the active node to the parent, first child or a neighbouring
 * sibling, and space selects; clicks select nodes, and a right-button or meta drag inside the view
 * rectangle moves it. Changes go back through the editor's selectNode and updateWindows, and the
 * main renderer's view position is copied from the map's view coordinates. The handlers share
 * mTpRenderer and mTreeStateInfo, which updateTreeMap sets.
 */
package com.qualara.treemodeleditor;

import com.qualara.modelviewer.treeviewer.core.external.ITreeStateInfo;
import com.qualara.modelviewer.treeviewer.panel.external.ATVMouseEvent;
import com.qualara.modelviewer.treeviewer.panel.external.ATreeMapPanelRenderer;
import com.qualara.modelviewer.treeviewer.panel.external.ATreeMapPanelRendererFactory;
import com.qualara.modelviewer.treeviewer.panel.external.ATreePanelRenderer;
import com.qualara.tree.treemodel.ITreeNode;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TreeMapDialog extends JDialog
{
	private TreeEditor mEditor;

	/**
	 * Stays null if the factory call in initializeTreeMap throws, and is set to null by
	 * destroyTreeMap; updateTreeMap returns early in both cases.
	 */
	ATreeMapPanelRenderer mTreeMap = null;
	private ATreePanelRenderer mTpRenderer = null;
	/**
	 * Taken from the renderer in updateTreeMap; the key and mouse handlers read and change the
	 * active node and selection through it, so they rely on at least one updateTreeMap having
	 * passed its null checks.
	 */
	private ITreeStateInfo mTreeStateInfo = null;

	/**
	 * Start of a right-button drag in map panel coordinates; each drag and release delta is
	 * measured from here, not from the previous motion event.
	 */
	private int mRightButtonPositionX = 0;
	private int mRightButtonPositionY = 0;
	/**
	 * Id reported by the last press; only a non-negative value becomes the active node.
	 */
	private int mLastNodeHit = 0;
	/**
	 * True from a right press inside the view rectangle until the matching right release; drag and
	 * release events are ignored while it is false.
	 */
	private boolean mDrag = false;

	private ClientChangeListener mChangeListener = null;
	private TreeMapClientMouseListener mMapMouseListener = null;
	private TreeMapClientKeyListener mMapKeyListener = null;
	/**
	 * Guards both registration methods so repeated calls neither add a listener twice nor remove
	 * one that is not registered.
	 */
	private boolean mListenersAdded = false;

	public TreeMapDialog (TreeEditor editor, String title, boolean modal) throws HeadlessException
	{
		super(editor.getFrame(), title, modal);
		mEditor = editor;
		// The map must exist before updateTreeMap, which does nothing while mTreeMap is null.
		initializeTreeMap ();
		updateTreeMap ();
		this.getContentPane().add(mTreeMap);
		// Listener objects are created only after the map they attach to exists.
		mChangeListener = new ClientChangeListener ();
		mMapMouseListener = new TreeMapClientMouseListener ();
		mMapKeyListener = new TreeMapClientKeyListener ();
		pack();
		setLocation(50, 440);
		addListeners ();
	}

	public void addListeners ()
	{
		if (!mListenersAdded)
		{
			mListenersAdded = true;
			// The renderer is looked up again so the scroll listener goes on whichever renderer
			// the editor holds now.
			mTpRenderer = mEditor.getModelRenderer ();
			mTpRenderer.addScrollListener(mChangeListener);
			mTreeMap.addMouseListener(mMapMouseListener);
			mTreeMap.addMouseMotionListener(mMapMouseListener);
			this.addKeyListener(mMapKeyListener);
		}
	}

	public void removeListeners ()
	{
		if (mListenersAdded)
		{
			mListenersAdded = false;
			// Looks the renderer up again, as addListeners does.
			mTpRenderer = mEditor.getModelRenderer ();
			mTpRenderer.removeScrollListener(mChangeListener);
			mTreeMap.removeMouseListener(mMapMouseListener);
			mTreeMap.removeMouseMotionListener(mMapMouseListener);
			this.removeKeyListener(mMapKeyListener);
		}
	}

	public void destroyTreeMap ()
	{
		// After this mTreeMap is null, so later updateTreeMap calls return early.
		setVisible(false);
		remove(mTreeMap);
		mTreeMap = null;
		dispose ();
	}

	public void updateTreeMap ()
	{
		try
		{
			// Any exception from the renderer or map calls below is printed and swallowed, leaving
			// the map as last drawn.
			mTpRenderer = mEditor.getModelRenderer ();
			if (mTreeMap == null || mTpRenderer == null)
				return;
			mTreeStateInfo = mTpRenderer.getTreeStateInfo ();
			mTreeMap.updateTree (mTpRenderer.getCoordinateMap(), 
						  mTpRenderer.getTreeModel (), mTreeStateInfo);
			// The view rectangle is set after the tree data so it is placed against the updated
			// coordinates.
			mTreeMap.setViewCoordinates (mTpRenderer.getViewRectangle ());
			mTreeMap.redraw();
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	private void initializeTreeMap ()
	{
		try
		{
			// Created at 400 by 200; on failure the trace is printed and mTreeMap stays null.
			mTreeMap = ATreeMapPanelRendererFactory.createTreePanelRenderer (new Dimension (400, 200));
			// The drawn view rectangle is what checkInsideViewRectangle tests when a right-button
			// drag starts.
			mTreeMap.setDrawViewRectangle (true);
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	/**
	 * Refreshes the map on every scroll of the main renderer, so the view rectangle follows the
	 * main view.
	 */
	public class ClientChangeListener implements ChangeListener
	{
		public void stateChanged(ChangeEvent e)
		{
			updateTreeMap ();
		}
	}

	public class TreeMapClientKeyListener extends KeyAdapter
	{
		/**
		 * Works on the active node id. Example: a parent with children 4, 7, 9 and active node 7
		 * gives 9 on RIGHT and 4 on LEFT; at 9, RIGHT leaves newNode at 9, so nothing is redrawn.
		 * Keys other than the four arrows and space return at once.
		 */
		public void keyPressed (KeyEvent e)
		{
			int key = e.getKeyCode();
			int currentNode = mTreeStateInfo.getActiveNode ();
			int newNode = currentNode;
			int modifiers = e.getModifiersEx ();
			// Ctrl decides whether a move replaces the selection and whether space toggles or only
			// selects.
			boolean isCtrlDown = (modifiers & KeyEvent.CTRL_DOWN_MASK) == KeyEvent.CTRL_DOWN_MASK;

			// If the active id has no node, every arrow branch leaves newNode unchanged.
			ITreeNode eventActiveNode = mTpRenderer.getTreeModel ().getTreeNode(mTreeStateInfo.getActiveNode ());
			if (key == KeyEvent.VK_RIGHT)
			{
				if (eventActiveNode != null)
				{
					ITreeNode parent = eventActiveNode.getParent ();
					//traverse siblings to find next node
					ITreeNode nextNode = null;
					if (parent != null)
					{
						int numSiblings = parent.getNumChildren ();
						for (int i = 0; i < numSiblings; i++)
						{
							ITreeNode child = parent.getChild(i);
							// Siblings are matched with equals, and the scan stops at the first
							// match.
							if (child.equals(eventActiveNode))
							{
								// The last sibling has no next one; there is no wrap-around.
								if (i < numSiblings - 1)
									nextNode = parent.getChild(i + 1);
								break;
							}
						}
						if (nextNode != null)
							newNode = nextNode.getId ();
					} // if (parent != null)
				}
			} // if: right
			else if (key == KeyEvent.VK_LEFT)
			{
				if (eventActiveNode != null)
				{
					ITreeNode parent = eventActiveNode.getParent ();
					//traverse siblings to find previous node
					ITreeNode previousNode = null;
					if (parent != null)
					{
						int numSiblings = parent.getNumChildren ();
						for (int i = 0; i < numSiblings; i++)
						{
							ITreeNode child = parent.getChild(i);
							if (child.equals(eventActiveNode))
							{
								// The first sibling has no previous one; there is no wrap-around.
								if (i > 0)
									previousNode = parent.getChild(i - 1);
								break;
							}
						}
						if (previousNode != null)
							newNode = previousNode.getId ();
					} // if (parent != null)
				}
			} // if: left
			else if (key == KeyEvent.VK_UP)
			{
				if (eventActiveNode != null)
				{
					ITreeNode parent = eventActiveNode.getParent ();
					// A node without a parent, such as the root, stays active.
					if (parent != null)
						newNode = parent.getId ();
				}
			} // if (up)
			else if (key == KeyEvent.VK_DOWN)
			{
				if (eventActiveNode != null)
				{
					ITreeNode child = null;
					// Down always goes to the first child; a leaf stays put.
					if (eventActiveNode.getNumChildren () > 0)
						child = eventActiveNode.getChild(0);
					if (child != null)
						newNode = child.getId ();
				}
			} // if (down)
			else if (key == KeyEvent.VK_SPACE)
			{
				// Space acts on the active node: plain space always selects it, and ctrl+space
				// flips its state, for example a selected node gets selectNode(id, false).
				boolean selectNode = true;
				if (isCtrlDown)
					selectNode = !mTreeStateInfo.isNodeSelected(newNode);
				mEditor.selectNode (newNode, selectNode);
			} // if: space
			else
				return;

			// Space always reaches the redraw below, even though the node has not moved; an arrow
			// only does when it changed the node.
			if (currentNode != newNode || key == KeyEvent.VK_SPACE)
			{
				// A plain arrow clears the selection and selects the new node; ctrl+arrow moves
				// only the active node and keeps the selection.
				if (!isCtrlDown && key != KeyEvent.VK_SPACE)
				{		
					mTreeStateInfo.unselectAllNodes();
					mEditor.selectNode (newNode, true);		
				}
				mTreeStateInfo.setActiveNode(newNode);

	            // redraw and ensure the node is in view
				mTpRenderer.ensureVisible(newNode, true);
				mTpRenderer.redraw();
				mTreeMap.redraw();
				// Passes this dialog to the editor's updateWindows.
				mEditor.updateWindows (TreeMapDialog.this);
			}
		}
	}

	public class TreeMapClientMouseListener extends MouseAdapter implements MouseMotionListener
	{
		/**
		 * With meta or the right button down, a press inside the view rectangle starts a drag.
		 * Otherwise the press selects and recenters the view.
		 */
		public void mousePressed (MouseEvent e)
		{
			// do regular node selection
			if (!isRightButton(e) && !e.isAltDown())
			{
				// The cast assumes the map panel delivers ATVMouseEvent instances; any other event
				// type throws ClassCastException here.
				ATVMouseEvent treeEvent = (ATVMouseEvent)e;
				int modifiers = e.getModifiersEx();
				int button1Mask = MouseEvent.BUTTON1_DOWN_MASK;
				int ctrlButton1Mask = MouseEvent.CTRL_DOWN_MASK | MouseEvent.BUTTON1_DOWN_MASK;
				mLastNodeHit = treeEvent.getId();

				// left button held
				if ((modifiers & button1Mask) == button1Mask)
				{
					// set the active node to the last node hit
					if (mLastNodeHit >= 0)
					{
						mTreeStateInfo.setActiveNode(mLastNodeHit);
					}
					// element type 1 is a node
					if (treeEvent.getElementType() == 1)
					{
						// make sure node is displayed
						mTreeMap.ensureVisible(mLastNodeHit);
						// Without ctrl the selection is cleared first, so the next line always
						// selects the clicked node; with ctrl it flips that node, for example a
						// selected node becomes unselected.
						if ((modifiers & ctrlButton1Mask) != ctrlButton1Mask)
							mTreeStateInfo.unselectAllNodes();
						mEditor.selectNode (mLastNodeHit, !mTreeStateInfo.isNodeSelected(mLastNodeHit));
					}
				} // left button held
				// Runs for every press that is not right-button or alt, including clicks on no
				// node, copying the map's view position into the main renderer.
				mTpRenderer.setViewPosition(mTreeMap.getViewCoordinatesPosition ());
				mTpRenderer.redraw();
			}

			// do any special node operations	
			if (isRightButton(e))
			{
				// check if we are inside the viewRectangle
				if (mTreeMap.checkInsideViewRectangle (new Point (e.getX (), e.getY ())))
				{
					// save start position of the drag
					mRightButtonPositionX = e.getX ();
					mRightButtonPositionY = e.getY ();
					// set drag mode
					mDrag = true;
				}
			}
			// Redraws the map on every press, whichever branch ran.
			mTreeMap.redraw();
		}

		public void mouseReleased (MouseEvent e)
		{
			if (isRightButton(e) && mDrag)
			{
				// Example: press at (100, 50), release at (130, 40) gives a delta of (30, -10).
				int xDelta = e.getX () - mRightButtonPositionX;
				int yDelta = e.getY () - mRightButtonPositionY;
				// keepViewDelta takes the final offset, while mouseDragged only sets a preview
				// with setViewDelta.
				mTreeMap.keepViewDelta (new Dimension (xDelta , yDelta));
				// stop the drag operation
				mDrag = false;
				// The main renderer follows only at release, not while dragging.
				mTpRenderer.setViewPosition(mTreeMap.getViewCoordinatesPosition ());
			}
		}

		public void mouseDragged (MouseEvent e)
		{
			// handle the drag if necessary
			if (isRightButton(e) && mDrag)
			{
				int xDelta = e.getX () - mRightButtonPositionX;
				int yDelta = e.getY () - mRightButtonPositionY;
				// The delta is measured from the press point each time, so moving to (110, 60)
				// after a press at (100, 50) sets (10, 10), not an increment over the last event.
				mTreeMap.setViewDelta (new Dimension (xDelta, yDelta));
				mTreeMap.redraw();
			}
		}

		public void mouseMoved (MouseEvent e)
		{
		}

		/** Meta, or the right button as Swing reports it; X11 sets no meta for the right button. */
		private boolean isRightButton (MouseEvent e)
		{
			return e.isMetaDown() || SwingUtilities.isRightMouseButton(e);
		}
	}
}
