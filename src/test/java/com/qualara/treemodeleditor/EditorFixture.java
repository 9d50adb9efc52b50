package com.qualara.treemodeleditor;

import com.qualara.treemodeleditor.actions.TreeEditorAction;
import com.qualara.uitools.util.IUpdater;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/** The window tests' shared steps: the credit tree opened in the editor's window as a host opens it, and its components. */
public class EditorFixture
{
    /**
     * Relative to the working directory, like every sample path in these tests, so they must run
     * from the project root.
     */
    public static final String DISPLAY_DATA = "sample_data/sample_display_data.xml";

    public static void onEdt(Runnable r) throws Exception
    {
        // Blocks until r has run; it throws if called on the event thread itself, so fixture steps
        // never nest.
        SwingUtilities.invokeAndWait(r);
    }

    /** Renders the credit tree with the display data (null for none) and lets the event queue settle. */
    public static TreeEditor open(IUpdater host, byte[] display) throws Exception
    {
        byte[] pmml = Files.readAllBytes(Paths.get("sample_data/credit_tree.xml"));
        // A one-element array because the lambda cannot assign a local; the editor is built and
        // rendered on the event thread.
        TreeEditor[] editor = new TreeEditor[1];
        onEdt(() ->
        {
            editor[0] = new TreeEditor(host, true, false);
            editor[0].renderPMMLToScreen(0, 0, 500, 500, pmml, display);
        });
        // An empty task queues behind whatever rendering posted, so returning means those events
        // have run.
        onEdt(() -> {});
        return editor[0];
    }

    /** Disposes the frame, and with it the windows it owns. */
    public static void close(TreeEditor editor) throws Exception
    {
        // Tolerates an open that failed before the editor or its frame existed, so tearDown does
        // not hide the first failure.
        if (editor != null && editor.getFrame() != null)
            onEdt(() -> editor.getFrame().dispose());
    }

    /** Every component of that type below c, menus' items included, in depth-first order. */
    public static <T> List<T> find(Container c, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        // A JMenu's items sit in its popup, not among its own components, so getMenuComponents is
        // the only way to reach them.
        for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents())
        {
            if (type.isInstance(child))
                found.add(type.cast(child));
            // A match is still searched, so nested matches follow their container in the list.
            if (child instanceof Container)
                found.addAll(find((Container) child, type));
        }
        return found;
    }

    /** The button or menu item with that text, or with the editor's action of that id. */
    public static AbstractButton button(Container c, String textOrActionId)
    {
        // The first match in depth-first order wins, so duplicate texts resolve to the earlier
        // one.
        for (AbstractButton b : find(c, AbstractButton.class))
            if (textOrActionId.equals(b.getText())
                || b.getAction() instanceof TreeEditorAction && textOrActionId.equals(((TreeEditorAction) b.getAction()).getActionId()))
                return b;
        throw new AssertionError("no button " + textOrActionId);
    }
}
