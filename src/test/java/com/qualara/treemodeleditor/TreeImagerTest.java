/*
 * Exercises the image export of TreeImager against the credit tree sample and its display
 * settings, given both as plain XML and as zlib-compressed bytes. Outputs are written into a
 * temporary folder or returned as byte arrays, then checked by decoding them with ImageIO or by
 * reading format headers. The tree size from calculateSizeArray is the reference that bitmap and
 * EPS dimensions are compared against. Some tests read imager state left by the previous call,
 * such as getDownScale and getDisplayData, so those getters must follow the render they describe.
 * The last test drives an embedded TreeEditor on the Swing event thread.
 */
package com.qualara.treemodeleditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TreeImagerTest
{
    /**
     * JUnit creates a new folder before each test and deletes it afterwards, so files named by
     * path never carry over between tests.
     */
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    /**
     * JUnit builds a new test instance per test method, so this imager's state, such as the down
     * scale read after a failed render, starts fresh in each test.
     */
    private final TreeImager mImager = new TreeImager();

    private static byte[] read(String path) throws Exception
    {
        // Sample paths are relative, so the tests must run with the project root as the working
        // directory.
        return Files.readAllBytes(Paths.get(path));
    }

    private static byte[] tree() throws Exception
    {
        return read("sample_data/credit_tree.xml");
    }

    private static byte[] display() throws Exception
    {
        return read("sample_data/sample_display_data.xml");
    }

    /**
     * Gives the full path of a name inside the temporary folder; the file itself is not created
     * here.
     */
    private String path(String name)
    {
        return new File(mTmp.getRoot(), name).getPath();
    }

    private static byte[] zlib(byte[] bytes) throws Exception
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Closing the deflater stream finishes the zlib data and writes its trailer; reading bos
        // before the close would give truncated bytes.
        try (DeflaterOutputStream out = new DeflaterOutputStream(bos))
        {
            out.write(bytes);
        }
        return bos.toByteArray();
    }

    /**
     * Builds a zip container with an optional rootPMML entry and a required rootStatXML entry; a
     * null pmml leaves out the model entry, which gives an input with no model.
     */
    private static byte[] zip(String pmml, String stats) throws Exception
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Closing the zip stream writes the central directory, without which the bytes would not
        // read back as a zip.
        try (ZipOutputStream zip = new ZipOutputStream(bos))
        {
            if (pmml != null)
            {
                zip.putNextEntry(new ZipEntry("rootPMML"));
                zip.write(pmml.getBytes(StandardCharsets.UTF_8));
            }
            zip.putNextEntry(new ZipEntry("rootStatXML"));
            zip.write(stats.getBytes(StandardCharsets.UTF_8));
        }
        return bos.toByteArray();
    }

    private static BufferedImage decode(byte[] bytes) throws Exception
    {
        // ImageIO returns null when no installed reader recognises the bytes, so a bad render
        // fails later on a null image rather than here.
        return ImageIO.read(new ByteArrayInputStream(bytes));
    }

    @Test
    public void bitmapsDecodeAtTheCalculatedTreeSize() throws Exception
    {
        // Holds width then height in pixels; the editor and the compressed inputs must give the
        // same pair, which shows zlib data is accepted as well as plain XML.
        long[] size = mImager.calculateSizeArray(tree(), display());
        assertTrue(size[0] > 0 && size[1] > 0);
        assertArrayEquals(size, new TreeEditor(true, false).calculateSizeArray(tree(), display()));
        assertArrayEquals(size, mImager.calculateSizeArray(zlib(tree()), zlib(display())));

        int[] types = { TreeImager.IMAGE_PNG, TreeImager.IMAGE_JPG, TreeImager.IMAGE_BMP };
        for (int type : types)
        {
            // The name has no extension, e.g. "tree" followed by the type constant, so ImageIO has
            // to detect the format from the content.
            String file = path("tree" + type);
            assertTrue(mImager.renderToFile(tree(), display(), file, type, false, 100));
            BufferedImage image = ImageIO.read(new File(file));
            assertEquals(size[0], image.getWidth());
            assertEquals(size[1], image.getHeight());
        }
        // At zoom 50 the width should be half the reference; the tolerance of 2 pixels allows for
        // rounding, e.g. a 601 pixel tree may give 300 or 301.
        assertTrue(mImager.renderToFile(tree(), display(), path("half.png"), TreeImager.IMAGE_PNG, false, 50));
        assertEquals(size[0] / 2.0, ImageIO.read(new File(path("half.png"))).getWidth(), 2);
        // With a null third argument renderToMemory returns the encoded bytes, here JPEG from
        // compressed inputs, still at the unzoomed size.
        BufferedImage image = decode(mImager.renderToMemory(zlib(tree()), zlib(display()), null, TreeImager.IMAGE_JPG, false, 100));
        assertEquals(size[0], image.getWidth());
        assertEquals(size[1], image.getHeight());
    }

    @Test
    public void vectorFormatsAndTreeMapAreWritten() throws Exception
    {
        assertTrue(mImager.renderToFile(tree(), display(), path("t.emf"), TreeImager.IMAGE_EMF, false, 100));
        for (byte[] emf : new byte[][] { read(path("t.emf")),
                mImager.renderToMemory(tree(), display(), null, TreeImager.IMAGE_EMF, false, 100) })
        {
            // Reads the first four bytes as a little-endian integer; an EMF file starts with a
            // header record of type 1, whose signature sits at byte 40.
            assertEquals(1, emf[0] | emf[1] << 8 | emf[2] << 16 | emf[3] << 24);
            assertEquals(" EMF", new String(emf, 40, 4, StandardCharsets.US_ASCII));
        }

        // EPS is scaled by zoom / 100 from the unzoomed tree size.
        long[] size = mImager.calculateSizeArray(tree(), display());
        assertTrue(mImager.renderToFile(tree(), display(), path("t.eps"), TreeImager.IMAGE_EPS, false, 150));
        String eps = new String(read(path("t.eps")), StandardCharsets.US_ASCII);
        assertTrue(eps.startsWith("%!PS-Adobe-3.0 EPSF"));
        assertTrue(eps.contains("%%Creator: Sample Vendor"));
        // The bounding box line reads "llx lly urx ury", so after splitting on whitespace box[0]
        // and box[2] are the left and right edges.
        String[] box = eps.split("%%BoundingBox: ")[1].split("\\s+");
        // At zoom 150 the width is the unzoomed width times 1.5 rounded up, e.g. a 601 pixel tree
        // gives 902, with 1 point of slack.
        assertEquals(Math.ceil(size[0] * 1.5), Integer.parseInt(box[2]) - Integer.parseInt(box[0]), 1);

        // With the tree map flag set the output has a fixed 400 by 200 size instead of the tree
        // size.
        assertTrue(mImager.renderToFile(tree(), display(), path("map.png"), TreeImager.IMAGE_PNG, true, 100));
        BufferedImage map = ImageIO.read(new File(path("map.png")));
        assertEquals(400, map.getWidth());
        assertEquals(200, map.getHeight());
    }

    @Test
    public void errorsGiveNoImageAndTheZoomFallback() throws Exception
    {
        // SVG has a type constant, yet both calls report failure: null bytes from memory and false
        // from file.
        assertNull(mImager.renderToMemory(tree(), display(), null, TreeImager.IMAGE_SVG, false, 100));
        assertFalse(mImager.renderToFile(tree(), display(), path("t.svg"), TreeImager.IMAGE_SVG, false, 100));

        // A failing write at zoom 150 is retried at 100, which is reported and stored in the display data.
        byte[] zoomed = new String(display(), StandardCharsets.UTF_8).replace("factor=\"100\"", "factor=\"150\"").getBytes(StandardCharsets.UTF_8);
        // The folder "missing" is never created, so the PNG write fails and the call returns false
        // even after the retry; only the zoom attribute of the display data was changed.
        assertFalse(mImager.renderToFile(tree(), zoomed, path("missing/t.png"), TreeImager.IMAGE_PNG, false, 150));
        // These getters read state left by the previous call, so they must be checked before the
        // next render changes it.
        assertEquals(100, mImager.getDownScale());
        assertEquals(100, mImager.getDisplayData().getZoomFactor());

        // A successful render is kept at its zoom, with or without display data.
        int width = decode(mImager.renderToMemory(tree(), null, null, TreeImager.IMAGE_PNG, false, 100)).getWidth();
        // Null display data makes the imager fall back to defaults; the width at 150 is compared
        // with the width at 100 under the same defaults.
        byte[] png = mImager.renderToMemory(tree(), null, null, TreeImager.IMAGE_PNG, false, 150);
        // -1 means this call needed no fallback, so the value left by the failed call above does
        // not persist.
        assertEquals(-1, mImager.getDownScale());
        assertEquals(width * 1.5, decode(png).getWidth(), 2);
    }

    @Test
    public void modelViewsAreNumberedFromTheStart() throws Exception
    {
        // Appends a regression model with one mining field after the tree model, so the PMML holds
        // two models and yields two views.
        String pmml = new String(tree(), StandardCharsets.UTF_8).replace("</PMML>",
                "<RegressionModel functionName=\"regression\"><MiningSchema><MiningField name=\"age\"/>"
                + "</MiningSchema></RegressionModel></PMML>");
        String folder = mTmp.getRoot().getPath();
        // Numbering starts at the given 9 and is padded to three digits, giving view009 and
        // view010 in model order.
        String[] files = mImager.renderModelToFiles(pmml.getBytes(StandardCharsets.UTF_8), null, folder, "view", TreeImager.IMAGE_PNG, 9);
        assertArrayEquals(new String[] { path("view009.png"), path("view010.png") }, files);
        // The tree model's table lists four mining fields, the regression model's one.
        int rowHeight = (ImageIO.read(new File(files[0])).getHeight() - ImageIO.read(new File(files[1])).getHeight()) / 3;
        // Dividing the height difference by the three extra rows gives a per-row height, e.g. 60
        // pixels of difference gives 20; above 10 shows each row takes visible space.
        assertTrue(rowHeight > 10);

        // Compressed PMML is accepted for model views too, and EMF output gets the same header
        // signature check as the tree render.
        files = mImager.renderModelToFiles(zlib(tree()), null, folder, "v", TreeImager.IMAGE_EMF, 1);
        assertEquals(" EMF", new String(read(files[0]), 40, 4, StandardCharsets.US_ASCII));
        // renderModelToFile writes one view to the exact path given, with no number added.
        assertTrue(mImager.renderModelToFile(tree(), path("one.eps"), TreeImager.IMAGE_EPS));
        assertTrue(new String(read(path("one.eps")), StandardCharsets.US_ASCII).startsWith("%!PS-Adobe-3.0 EPSF"));
    }

    @Test
    public void containersGiveTheModelAndStatisticsViews() throws Exception
    {
        String pmml = new String(tree(), StandardCharsets.UTF_8);
        // Two statistics elements here against four in the next container, with the same model
        // entry in both.
        byte[] two = zip(pmml, "<stats><count>1000</count><target name=\"credit\"/></stats>");
        byte[] four = zip(pmml, "<stats><a>1</a><b>2</b><c>3</c><d x=\"4\"/></stats>");

        // The model view, as the PMML bytes give it, comes first, then the statistics view.
        Map<String, byte[]> small = mImager.renderModelToMemory(null, two, two, null, "s", TreeImager.IMAGE_PNG, 1);
        Map<String, byte[]> big = mImager.renderModelToMemory(null, four, four, null, "s", TreeImager.IMAGE_PNG, 1);
        // Keys are file names built from the prefix, a three-digit number and the extension; a
        // TreeSet sorts them so they can be compared as one string.
        assertEquals("[s001.png, s002.png]", new TreeSet<String>(small.keySet()).toString());
        // The model view taken from the container is byte-identical to the one rendered from the
        // plain PMML.
        assertArrayEquals(mImager.renderModelToMemory(tree(), null, null, null, "p", TreeImager.IMAGE_PNG, 1).get("p001.png"),
                          small.get("s001.png"));
        // More statistics elements give a taller statistics image.
        assertTrue(decode(big.get("s002.png")).getHeight() > decode(small.get("s002.png")).getHeight());

        // VML output is written as HTML files, numbered the same way as the bitmap views.
        String[] files = mImager.renderModelToFiles(null, two, two, null, mTmp.getRoot().getPath(), "c", TreeImager.IMAGE_VML, 1);
        assertArrayEquals(new String[] { path("c001.html"), path("c002.html") }, files);
        // The HTML carries its picture inline as base64 PNG data.
        assertTrue(new String(read(files[0]), StandardCharsets.UTF_8).contains("data:image/png;base64,"));

        byte[] noModel = zip(null, "<stats/>");
        // The second argument has no model entry, and no files come back even though the third
        // argument is a container that has one.
        assertEquals(0, mImager.renderModelToFiles(null, noModel, two, null, mTmp.getRoot().getPath(), "n", TreeImager.IMAGE_PNG, 1).length);
    }

    @Test
    public void hostCallsRestoreTheLocaleAndCloseTheirFiles() throws Exception
    {
        // Remembered before rendering so the test can check the JVM default locale is put back
        // after the display data's language is applied.
        Locale locale = Locale.getDefault();
        // Only the olang attribute changes, from en to fr.
        byte[] french = new String(display(), StandardCharsets.UTF_8).replace("olang=\"en\"", "olang=\"fr\"").getBytes(StandardCharsets.UTF_8);
        assertTrue(mImager.renderToFile(tree(), french, path("t.png"), TreeImager.IMAGE_PNG, false, 100));
        assertEquals(locale, Locale.getDefault());
        mImager.renderToMemory(tree(), french, null, TreeImager.IMAGE_PNG, false, 100);
        assertEquals(locale, Locale.getDefault());

        byte[] two = zip(new String(tree(), StandardCharsets.UTF_8), "<stats/>");
        // Holds the descriptor count taken at the start of the last pass.
        long open = 0;
        // The count at the start of the second pass, after class loading, is the baseline that
        // each call in the pass must return to.
        for (int pass = 0; pass < 2; pass++)
        {
            // the first pass opens what class loading keeps open
            open = new File("/proc/self/fd").list().length;
            assertTrue(mImager.renderModelToFile(tree(), path("m.png"), TreeImager.IMAGE_PNG));
            assertEquals(1, mImager.renderModelToFiles(tree(), null, mTmp.getRoot().getPath(), "f", TreeImager.IMAGE_PNG, 1).length);
            assertEquals(2, mImager.renderModelToFiles(null, two, two, null, mTmp.getRoot().getPath(), "c", TreeImager.IMAGE_PNG, 1).length);
        }
        // /proc/self/fd lists this process's open file descriptors on Linux; a count no higher
        // than the baseline means the three calls closed the files they opened.
        assertTrue(new File("/proc/self/fd").list().length <= open);
    }

    @Test
    public void embeddedEditorKeepsTheHostBytes() throws Exception
    {
        byte[] pmml = zlib(tree());
        byte[] settings = zlib(display());
        TreeEditor editor = new TreeEditor(null, true, false);
        try
        {
            // The editor is driven on the event dispatch thread, with a screen rectangle and the
            // compressed PMML and settings as a host passes them.
            SwingUtilities.invokeAndWait(() -> editor.renderPMMLToScreen(0, 0, 500, 500, pmml, settings));
            // An empty task queued after the render runs only once events posted by the render
            // have been handled, so the checks below see its final state.
            SwingUtilities.invokeAndWait(() -> { });
            // The editor reports the same size as the imager gives for the uncompressed inputs.
            assertArrayEquals(mImager.calculateSizeArray(tree(), display()), editor.getSizeArray());
            // The PMML comes back as the exact compressed bytes the host supplied.
            assertArrayEquals(pmml, editor.extractCompressedPMML());

            // The display data is extracted only after deactivation, and must then contain the
            // display settings and tree zoom elements.
            SwingUtilities.invokeAndWait(editor::deActivate);
            String xml = new String(editor.extractDisplayData(), StandardCharsets.UTF_8);
            assertTrue(xml.contains("displaySettings") && xml.contains("treeZoom"));
            // needsRerendering stays false after this render and deactivation.
            assertFalse(editor.needsRerendering());
        }
        finally
        {
            // Disposing in finally, on the event thread, closes the window even when an assertion
            // fails.
            SwingUtilities.invokeAndWait(() -> editor.getFrame().dispose());
        }
    }
}
