/*
 * Builds the popup menu for the tree view and shows it as soon as it is constructed. init adds a
 * summary-window check item, the rules items, and a show/hide-children item, then shows the menu
 * at the mouse position relative to the view rectangle. The collapse item's label and its toggle
 * both come from getCollapseState, which counts how many of the selected nodes in the editor
 * renderer's tree state are collapsed. The popup-listener callbacks do nothing.
 */
package com.qualara.treemodeleditor;

import com.qualara.tree.treemodel.ITreeNode;
import com.qualara.treemodeleditor.actions.ActionMgr;
import com.qualara.treemodeleditor.actions.TreeRulesAction;
import com.qualara.treemodeleditor.res.TreeResUtil;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ContextMenu extends JPopupMenu implements TreeMenuConstants, PopupMenuListener 
    {

    /**
     * Results of getCollapseState. HIDE_CHILDREN means that no selected node is collapsed, so the
     * action will hide children.
     */
    protected static final int SHOW_CHILDREN = 0;
    protected static final int HIDE_CHILDREN = 1;
    protected static final int MIXED_CHILDREN = 2;
        
    protected TreeEditor mEditor = null;
    protected MouseEvent mMouseEvent = null;
    
    public ContextMenu ( TreeEditor editor, MouseEvent event )
	{
	mEditor = editor;
	mMouseEvent = event;
	init();
	return;
	} 
	
    public ContextMenu ( TreeEditor editor, MouseEvent event, String name )
	{
	super ( name );
	mEditor = editor;
	mMouseEvent = event;
	init();
	return;
	} 
	
    protected void init()
	{
	try
	    {
	    ActionMgr mgr = mEditor.getActionMgr();
	    /* create "summary window" menu item */
		Action action = mgr.getAction ("SummWin_Menu_Item");
		JCheckBoxMenuItem summaryItem = new JCheckBoxMenuItem(action);
	    
	    add(summaryItem);
	    // Checked exactly when the editor currently has a summary window.
	    summaryItem.setSelected(mEditor.getSummaryWindow() != null);
	    
	    addSeparator();
	    
	    // Apply Rules is left out in smart-reader mode; Export Rules is always added.
	    if (!mEditor.isSmartReader()) {
	    	add(new JMenuItem ( new TreeRulesAction( mEditor, "Apply_Rules_Menu_Item" )));
	    }
	    add(new JMenuItem (new TreeRulesAction( mEditor, "Export_Rules_Menu_Item" )));
	    
	    addSeparator();
	    
	    /* create "show/hide children" action */                
	    final boolean enabled = getCollapseEnable();
	    // Only HIDE_CHILDREN gives the "Hide" label; both SHOW_CHILDREN and MIXED_CHILDREN show
	    // "Show".
	    final String key = (HIDE_CHILDREN == getCollapseState()) ? "Hide_Children" : "Show_Children";
	    AbstractAction toggleCollapseAction = new AbstractAction(TreeResUtil.getString(key))
			{
		    public void actionPerformed( final ActionEvent e )
				{
				toggleNodeCollapse();
				}
			};
		    
	    final JMenuItem collapseItem = new JMenuItem(toggleCollapseAction);
	    add(collapseItem);
	    // The label reflects every selected node, but the item is enabled only for a single
	    // selected node that has children.
	    collapseItem.setEnabled( enabled);
	    
		addPopupMenuListener(this);
	    
	    Rectangle bounds = mEditor.getModelRenderer().getViewRectangle();
	    // Subtracts the view rectangle's origin; a click at (250,180) with bounds at (50,30) shows
	    // the menu at (200,150).
	    show (mEditor.getModelRenderer(), mMouseEvent.getX() - bounds.x, mMouseEvent.getY() - bounds.y);
	    grabFocus();
	    
	    }
	catch (Exception e)
	    {
	    // A failure while building the menu is printed, and the menu may not be shown.
	    e.printStackTrace();
	    }
	}

    private boolean getCollapseEnable ( )
	{
	boolean enable = false;
	final int[] selNodeIds = mEditor.getModelRenderer().getTreeStateInfo().getSelectedNodeIds();
	if (selNodeIds != null && selNodeIds.length == 1)
	    {
	    ITreeNode node = mEditor.getModelRenderer().getTreeModel().getTreeNode (selNodeIds[0]);
	    enable = node.getNumChildren() > 0;
	    }
	return enable;
	}     
    
    /**
     * With 3 selected nodes of which 1 is collapsed, the result is MIXED_CHILDREN. An empty
     * selection gives HIDE_CHILDREN, because collapsedCount == 0 is tested first.
     */
    private int getCollapseState ( )
	{
	int state = SHOW_CHILDREN;
	
	int collapsedCount = 0;
	int expandedCount = 0;

	final int[] selNodeIds = mEditor.getModelRenderer().getTreeStateInfo().getSelectedNodeIds();

	for ( int i = 0; i < selNodeIds.length; i++ )
	    {
	    if ( mEditor.getModelRenderer().getTreeStateInfo().isNodeCollapsed( selNodeIds[i] ) )
		collapsedCount++;
	    else
		expandedCount++;
	    }

	if ( collapsedCount == 0 )
	    state = HIDE_CHILDREN;
	else if ( expandedCount == 0 )
	    state = SHOW_CHILDREN;
	else if ( collapsedCount > 0 && expandedCount > 0 )
	    state = MIXED_CHILDREN;

	return state;
	} // getCollapseState()
    
    
    /**
     * HIDE_CHILDREN collapses every selected node; SHOW_CHILDREN and MIXED_CHILDREN expand them
     * all. The editor is marked for re-rendering before the state changes, then the view is
     * redrawn and the other windows are updated.
     */
    public void toggleNodeCollapse()
	{
		mEditor.setNeedsRerendering( true );
	
	final int[] selNodeIds = mEditor.getModelRenderer().getTreeStateInfo().getSelectedNodeIds();      
	final int state = getCollapseState();

	for ( int i = 0; i < selNodeIds.length; i++ )
	    {
	    if ( state == HIDE_CHILDREN )
		mEditor.getModelRenderer().getTreeStateInfo().setNodeCollapsed( selNodeIds[i], true );
	    else
		mEditor.getModelRenderer().getTreeStateInfo().setNodeCollapsed( selNodeIds[i], false );
	    }
	
	mEditor.getModelRenderer().redraw();
	mEditor.updateWindows(null);
	
	return;
	} // toggleNodeCollapse()
	

	/**
	 * Adds an explicit JSeparator component to this popup.
	 */
	public void addSeparator()
	{
	    add(new JSeparator());
	}
    	
    /**
     * Registered in init, but all three callbacks are empty, so opening or closing the menu
     * triggers nothing.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
    }
    
    public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
    }
    
    public void popupMenuCanceled(PopupMenuEvent event) {
    }
}
