/* Stand-in for the host toolkit's filter-variable dialog. */
package com.qualara.uitools.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public abstract class BaseFilterDlg extends JDialog
{
    protected JLabel mHelpTextLabel = new JLabel();
    protected JLabel mNameLabel = new JLabel();
    protected JButton mHelpButton = new JButton();
    protected JTextField mVarNameEdit = new JTextField(20);

    public BaseFilterDlg(Frame owner, String title, boolean allowSyntax)
    {
        super(owner, title, true);
    }

    public BaseFilterDlg(Dialog owner, String title, boolean allowSyntax)
    {
        super(owner, title, true);
    }

    protected abstract int isValidVarName(String name);

    protected abstract void init();

    protected abstract void proceedOKOrPaste(boolean paste);

    protected void finalizeInit()
    {
        init();
    }

    protected void popupFeedbackOnFinish(String title, String msg)
    {
    }

    public class FilterAction extends AbstractAction
    {
        public FilterAction(BaseFilterDlg dlg, int code, String actionId)
        {
        }

        public void actionPerformed(ActionEvent e)
        {
        }
    }
}
