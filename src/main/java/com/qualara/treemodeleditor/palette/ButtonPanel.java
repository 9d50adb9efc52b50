package com.qualara.treemodeleditor.palette;

import com.qualara.treemodeleditor.res.TreeResUtil;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Apply, Close/Cancel and Help buttons of the palette. The close button reads Cancel while the
 * palette holds unapplied changes and Close otherwise; Apply is enabled only then.
 */
class ButtonPanel extends JPanel implements ActionListener
{
    JButton mApplyButton = new JButton();
    private JButton mCloseButton = new JButton();
    private JButton mHelpButton = new JButton();
    private TreePalette mPalette = null;

    ButtonPanel(TreePalette palette)
    {
        super(new FlowLayout(FlowLayout.RIGHT));
        mPalette = palette;
        // Each button's action command is its resource id, and clicks forward that id to the
        // palette.
        setupButton(mApplyButton, "Palette_Apply_Action");
        setupButton(mCloseButton, "Palette_Close_Action");
        setupButton(mHelpButton, "Palette_Help_Action");
        // Starts as Close, with Apply disabled.
        setModifiedState(false);
    }

    private void setupButton(JButton button, String id)
    {
        setButtonId(button, id);
        button.addActionListener(this);
        add(button);
    }

    private void setButtonId(JButton button, String id)
    {
        button.setText(TreeResUtil.getString(id));
        button.setActionCommand(id);
        Integer key = TreeResUtil.getAccessKey(id);
        // A mnemonic is set only when the resource defines an access key for the id.
        if (key != null)
        {
            button.setMnemonic(key.intValue());
        }
    }

    /**
     * Either "Palette_Close_Action" or "Palette_Cancel_Action", depending on the last
     * setModifiedState.
     */
    String getCloseOrCancelId()
    {
        return mCloseButton.getActionCommand();
    }

    /**
     * Sends the action to the palette, as the button with that id would.
     */
    void onAction(String id)
    {
        // The event's source is this panel, not a button.
        mPalette.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, id));
    }

    void setModifiedState(boolean modified)
    {
        // Resetting the id also resets text, command and mnemonic, so Cancel and Close each get
        // their own.
        setButtonId(mCloseButton, modified ? "Palette_Cancel_Action" : "Palette_Close_Action");
        mApplyButton.setEnabled(modified);
    }

    public void actionPerformed(ActionEvent e)
    {
        onAction(e.getActionCommand());
    }
}
