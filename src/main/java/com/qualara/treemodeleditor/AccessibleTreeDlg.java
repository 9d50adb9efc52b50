/*
 * Shows the editor's tree in a dialog as a tree-map panel that is driven from the keyboard. The
 * constructor builds the dialog's own renderer from the editor's model, tree state and locales,
 * and renders once so that a coordinate map exists. It then gives that map to the panel. The
 * arrow-key listener moves the active node in the state object taken from the editor's renderer
 * and then asks the editor to update its windows. updateAccessibleTreeMap re-reads the model and
 * state and renders again before it refreshes the panel.
 */
package com.qualara.treemodeleditor;

import com.qualara.modelviewer.treeviewer.core.external.ATreeRendererFactory;
import com.qualara.modelviewer.treeviewer.core.external.ICoordinateMap;
import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.modelviewer.treeviewer.core.external.ITreeRenderer;
import com.qualara.modelviewer.treeviewer.core.external.ITreeStateInfo;
import com.qualara.modelviewer.treeviewer.panel.external.AAccessibleTreeMapPanel;
import com.qualara.modelviewer.treeviewer.panel.external.AAccessibleTreeMapPanelFactory;
import com.qualara.modelviewer.treeviewer.panel.external.ATreePanelRenderer;
import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.tree.treemodel.ITreeNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;

/**
 * <code>AccessibleTreeDlg</code> shows the tree as a keyboard-navigable tree map.
 * 
 */
public class AccessibleTreeDlg extends JDialog
{
	private TreeEditor mEditor = null;
	private AAccessibleTreeMapPanel mTreeMap = null;
	/**
	 * State object taken from the editor's renderer; the key listener reads and sets the active
	 * node through it.
	 */
	private ITreeStateInfo mTreeStateInfo = null;
	/**
	 * Renderer owned by this dialog, used here only to produce the coordinate map that the panel
	 * lays out.
	 */
	private ITreeRenderer mRenderer = null;
	
    public AccessibleTreeDlg(Frame frame, String title, boolean modal, TreeEditor editor)
    {
        super(frame, title, modal);
    	mEditor = editor;
    	mTreeStateInfo = mEditor.getModelRenderer().getTreeStateInfo();
    	mRenderer = ATreeRendererFactory.createTreeRenderer(null, mEditor.getDisplayData().getOutputLocale(), mEditor.getDisplayData().getNumericLocale());
		ITreeModel treeModel = mEditor.getTreeModel();
		mRenderer.setTreeModel (treeModel);
		mRenderer.setTreeStateInfo (mTreeStateInfo);
		mRenderer.getTreeDisplaySettings().setViewType ((byte) 3);
		// The returned image is discarded; rendering is needed so that getCoordinateMap below
		// reflects the current model.
		mRenderer.getImage ();
		ICoordinateMap map = mRenderer.getCoordinateMap();
		
        // Navigation starts from the node whose id is 0.
        mTreeStateInfo.setActiveNode(0);
        mTreeMap = AAccessibleTreeMapPanelFactory.create(new Dimension (400, 200),
        	map, treeModel, mTreeStateInfo, mRenderer.getTreeDisplaySettings());
        
        final ITreeDisplaySettings treeSettings = mEditor.getModelRenderer().getTreeDisplaySettings();
        // The cast requires the editor's tree background paint to be a Color, otherwise
        // construction fails with a ClassCastException.
        mTreeMap.getTreeMapDisplaySettings().setTreeBackgroundColor((Color)treeSettings.getTreeBkndPaint());
        mTreeMap.getTreeMapDisplaySettings().setNodeBackgroundColor(SystemColor.menu);
		mTreeMap.getTreeMapDisplaySettings().setForegroundColor(treeSettings.getTreeColor());
    	mTreeMap.getTreeMapDisplaySettings().setFont(treeSettings.getFont());
    	mTreeMap.setPreferredSize(new Dimension (440, 300));
    	// The listener is attached to every node, so the arrow keys work whichever node holds the
    	// focus.
    	mTreeMap.addKeyListenerToAllNodes( new ClientKeyListener( mTreeMap));
        getContentPane().add(mTreeMap);
        pack();
    }
    
    public void updateAccessibleTreeMap()
    {
    	// Nothing to refresh before the panel exists or while the editor has no renderer.
    	if( ( mTreeMap == null) || ( mEditor.getModelRenderer() == null) ) { return; }
    	
    	try
		{
	    	ATreePanelRenderer renderer = mEditor.getModelRenderer();
			// The editor may hold a new model and state since the last refresh, so this dialog's
			// renderer takes them and draws again before its coordinates are read.
			mTreeStateInfo = renderer.getTreeStateInfo();
			mRenderer.setTreeModel (mEditor.getTreeModel());
			mRenderer.setTreeStateInfo (mTreeStateInfo);
			mRenderer.getImage ();
			// The panel receives the editor renderer's display settings here, while the
			// constructor passed this dialog's renderer's settings.
			mTreeMap.updateTree( mRenderer.getCoordinateMap(), mEditor.getTreeModel(), mTreeStateInfo, renderer.getTreeDisplaySettings());
	    	mTreeMap.redraw(); 		
		} catch( Exception e )
		{
			// Any failure is printed and swallowed, so the panel keeps its previous picture.
			e.printStackTrace();
		}
    }
        
    /**
     * Right and Left move to the next and previous sibling, Up moves to the parent, and Down moves
     * to the first child. At an end of the tree the active node stays where it is.
     */
    public class ClientKeyListener extends KeyAdapter
	{

	    AAccessibleTreeMapPanel treeMap;

	    ClientKeyListener( AAccessibleTreeMapPanel _treeMap)
	    {
	    	treeMap = _treeMap;
	    }
	    public void keyPressed( final KeyEvent event )
	    {
		    final int keyCode = event.getKeyCode();
	        // The node is looked up by the active id and may be null; each branch checks for that
	        // before moving.
	        ITreeNode node = mEditor.getTreeModel().getTreeNode(mTreeStateInfo.getActiveNode());
		    
	        if (keyCode == KeyEvent.VK_RIGHT)
	        {
	        	if (node != null)
	        	{
	        		ITreeNode newNode = null;
	        		ITreeNode parentNode = node.getParent();
	        		if (parentNode != null)
	        		{
	        			// Finds the node's position among its siblings by equals. For example,
	        			// with 3 children and the node at i=2, i < n-1 fails, so newNode stays
	        			// null and the active node does not change.
	        			for (int i = 0, n = parentNode.getNumChildren(); i < n ; ++i)
	        			{
	        				if (parentNode.getChild(i).equals(node))
	        				{
	        					if (i < n -1)
	        						newNode = parentNode.getChild(i+1);
	        					break;
	        				}
	        			}
	        			if (newNode != null)
	        			{
				        	int id = newNode.getId();
				        	mTreeStateInfo.setActiveNode(id);
	        			}
	        		}
	        	}
	        }
	        else if (keyCode == KeyEvent.VK_LEFT)
	        {
	        	if (node != null)
	        	{
	        		ITreeNode newNode = null;
	        		ITreeNode parentNode = node.getParent();
	        		if (parentNode != null)
	        		{
	        			for (int i = 0, n = parentNode.getNumChildren(); i < n ; ++i)
	        			{
	        				if (parentNode.getChild(i).equals(node))
	        				{
	        					// Left from the first child (i=0) finds no previous sibling and
	        					// leaves the active node as it is.
	        					if (i > 0)
	        						newNode = parentNode.getChild(i-1);
	        					break;
	        				}
	        			}
	        			if (newNode != null)
	        			{
				        	int id = newNode.getId();
				        	mTreeStateInfo.setActiveNode(id);
	        			}
	        		}
	        	}
	        }
	        else if (keyCode == KeyEvent.VK_UP)
	        {
	            if (node != null)
	            {
            		ITreeNode nodeUp = node.getParent();
            		if (nodeUp != null)
            		{
	            		int id = nodeUp.getId();
	            		mTreeStateInfo.setActiveNode(id);
            		}
	            }
	        }
	        else if (keyCode == KeyEvent.VK_DOWN)
	        {
	            if (node != null)
	            {
            		// Down always goes to child 0; a leaf leaves the active node unchanged.
            		ITreeNode nodeDown = node.getNumChildren() > 0 ? node.getChild(0) : null;
            		if (nodeDown != null)
            		{
	            		int id = nodeDown.getId();
	            		mTreeStateInfo.setActiveNode(id);
            		}
	            }
	        }	
	        // Runs after every key press, including keys that are not handled and moves that were
	        // refused.
	        mEditor.updateWindows(AccessibleTreeDlg.this);
			if( treeMap != null)
			{
				// Focus goes back to the panel and it is repainted, so navigation continues
				// without any clicks.
				treeMap.requestFocus();
				treeMap.repaint();
			}
	    }
	}
}
