/* Plays a host application: embeds the tree editor on a sample tree and writes its images into a folder. */
import com.qualara.treemodeleditor.TreeEditor;
import com.qualara.treemodeleditor.TreeImager;
import com.qualara.uitools.util.IUpdater;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.DeflaterOutputStream;

import javax.swing.SwingUtilities;

public class HostExample
{
    public static void main(String[] args) throws Exception
    {
        // The output folder is the first argument if one is given, else a relative "host-images"
        // folder; the result of mkdirs is not checked, so a folder that already exists is fine.
        File folder = new File(args.length > 0 ? args[0] : "host-images");
        folder.mkdirs();
        // The same tree bytes are used twice: the editor gets a deflate-compressed copy, and the
        // imager calls below get these raw bytes.
        byte[] pmml = Files.readAllBytes(Paths.get("sample_data/credit_tree.xml"));
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // Closing the DeflaterOutputStream at the end of the try block finishes the compressed
        // stream, so zipped holds complete data only after this block.
        try (DeflaterOutputStream out = new DeflaterOutputStream(zipped))
        {
            out.write(pmml);
        }

        // The updater only prints what the editor asks of the host, and isValidVarName answers 0
        // for every name.
        IUpdater updater = new IUpdater()
        {
            public int isValidVarName(String name)
            {
                System.out.println("isValidVarName: " + name);
                return 0;
            }

            public void pasteOrRunSyntax(String syntax, boolean paste)
            {
                System.out.println((paste ? "paste" : "run") + " syntax:\n" + syntax);
            }
        };
        TreeEditor editor = new TreeEditor(updater, true, false);
        // Rendering runs on the event dispatch thread, and invokeAndWait blocks main until it has
        // returned.
        SwingUtilities.invokeAndWait(() -> editor.renderPMMLToScreen(100, 100, 800, 600, zipped.toByteArray(), null));
        // An empty task queued after the render lets events posted during rendering run first, so
        // the size read next reflects them.
        SwingUtilities.invokeAndWait(() -> { });
        long[] size = editor.getSizeArray();
        System.out.println("Editor open, tree size " + size[0] + " x " + size[1]);

        TreeImager imager = new TreeImager();
        // types and exts are parallel arrays: index i pairs a format constant with its file
        // extension, so both must keep the same length and order.
        int[] types = { TreeImager.IMAGE_PNG, TreeImager.IMAGE_JPG, TreeImager.IMAGE_BMP, TreeImager.IMAGE_EMF, TreeImager.IMAGE_EPS };
        String[] exts = { "png", "jpg", "bmp", "emf", "eps" };
        for (int i = 0; i < types.length; i++)
        {
            String path = new File(folder, "tree." + exts[i]).getPath();
            System.out.println(path + ": " + imager.renderToFile(pmml, null, path, types[i], false, 100));
        }
        String mapPath = new File(folder, "treemap.png").getPath();
        // This call differs from the loop's PNG call only in its fifth argument, which is true
        // here.
        System.out.println(mapPath + ": " + imager.renderToFile(pmml, null, mapPath, TreeImager.IMAGE_PNG, true, 100));
        for (int type : new int[] { TreeImager.IMAGE_PNG, TreeImager.IMAGE_EMF, TreeImager.IMAGE_EPS, TreeImager.IMAGE_VML })
        {
            // renderModelToFiles returns the paths it wrote into folder, each named with the
            // prefix "model", the type constant and "_".
            for (String path : imager.renderModelToFiles(pmml, null, folder.getPath(), "model" + type + "_", type, 1))
            {
                System.out.println(path);
            }
        }

        // The editor is deactivated on the event thread, then its frame is disposed, and
        // System.exit ends the JVM even if Swing threads are still alive.
        SwingUtilities.invokeAndWait(editor::deActivate);
        editor.getFrame().dispose();
        System.exit(0);
    }
}
