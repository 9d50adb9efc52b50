/* Stand-in for the host toolkit's filter-variable dialog: asks for a variable name, then runs or pastes. */
package com.qualara.uitools.dialogs;

import com.qualara.uitools.help.StatsHelp;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class BaseFilterDlg extends JDialog
{
    public static final int OK = 1;
    public static final int PASTE = 2;
    public static final int HELP = 3;
    public static final int CANCEL = 4;

    protected JLabel mHelpTextLabel = new JLabel();
    protected JLabel mNameLabel = new JLabel();
    protected JButton mHelpButton = new JButton();
    protected JTextField mVarNameEdit = new JTextField(20);
    private final boolean mAllowSyntax;

    public BaseFilterDlg(Frame owner, String title, boolean allowSyntax)
    {
        super(owner, title, true);
        mAllowSyntax = allowSyntax;
    }

    public BaseFilterDlg(Dialog owner, String title, boolean allowSyntax)
    {
        super(owner, title, true);
        mAllowSyntax = allowSyntax;
    }

    /** 0 when the name can be used. */
    protected abstract int isValidVarName(String name);

    /** Sets the label texts and the help button's action. */
    protected abstract void init();

    protected abstract void proceedOKOrPaste(boolean paste);

    /** Calls init() and lays the dialog out, centred on its owner. */
    protected void finalizeInit()
    {
        init();
        mNameLabel.setLabelFor(mVarNameEdit);
        JPanel fields = new JPanel(new BorderLayout(6, 6));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
        fields.add(mHelpTextLabel, BorderLayout.NORTH);
        fields.add(mNameLabel, BorderLayout.WEST);
        fields.add(mVarNameEdit, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(new FilterAction(this, OK, "OK"));
        buttons.add(ok);
        if (mAllowSyntax)
            buttons.add(new JButton(new FilterAction(this, PASTE, "Paste")));
        buttons.add(new JButton(new FilterAction(this, CANCEL, "Cancel")));
        buttons.add(mHelpButton);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /** Shows a message; it waits to be closed. */
    protected void popupFeedbackOnFinish(String title, String msg)
    {
        JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
    }

    private void okOrPaste(boolean paste)
    {
        String name = mVarNameEdit.getText();
        if (isValidVarName(name) != 0)
        {
            JOptionPane.showMessageDialog(this, "\"" + name + "\" is not a valid variable name.", getTitle(),
                                          JOptionPane.ERROR_MESSAGE);
            mVarNameEdit.requestFocusInWindow();
            return;
        }
        proceedOKOrPaste(paste);
        dispose();
    }

    /** A button of the dialog: OK, PASTE, HELP or CANCEL. */
    public static class FilterAction extends AbstractAction
    {
        private static final String[] NAMES = { "", "OK", "Paste", "Help", "Cancel" };

        private final BaseFilterDlg mDlg;
        private final int mCode;

        public FilterAction(BaseFilterDlg dlg, int code, String actionId)
        {
            super(NAMES[code]);
            putValue(ACTION_COMMAND_KEY, actionId);
            mDlg = dlg;
            mCode = code;
        }

        public void actionPerformed(ActionEvent e)
        {
            if (mCode == OK || mCode == PASTE)
                mDlg.okOrPaste(mCode == PASTE);
            else if (mCode == CANCEL)
                mDlg.dispose();
            else
                StatsHelp.getStatsHelp().showHelp(StatsHelp.Book.BASE, (String) getValue(ACTION_COMMAND_KEY));
        }
    }
}
