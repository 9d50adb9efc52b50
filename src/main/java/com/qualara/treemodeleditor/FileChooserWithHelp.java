package com.qualara.treemodeleditor;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * A file chooser with helpers for laying out additional components.
 */
public class FileChooserWithHelp extends JFileChooser
	implements ActionListener
{
	private JDialog		mDialog = null;
	
	/**
	 * Opens in the chooser's default directory.
	 */
	public FileChooserWithHelp(int selectionMode)
	{
		this(null, selectionMode);
	}
		
	/**
	 * selectionMode is accepted but not applied, so the chooser keeps JFileChooser's default of
	 * files only.
	 */
	public FileChooserWithHelp(File curDir, int selectionMode)
	{
		super(curDir);
	}
	
	// Use GBC to add a component to a panel, position, height and width are supplied
	protected void addUsingGBL(JPanel panel, JComponent comp, 
								GridBagConstraints gbc, 
								int x, int y,
								int width, int height,
								int anchor, Insets inset)
	{
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbc.anchor = anchor;
		if (inset == null)
		{
			gbc.insets = new Insets(0, 0, 0, 0);
		}
		else
		{
			gbc.insets = inset;
		}
		
		panel.add(comp, gbc);
	}
	
	// Close and release the dialog, if any
	public void closeDialog()
	{
		if (mDialog != null)
		{
			mDialog.dispose();
			mDialog = null;
		}			
	}
	
	// No actions are handled
	public void actionPerformed(ActionEvent ae)
	{
	}
}
