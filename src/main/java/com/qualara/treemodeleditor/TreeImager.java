/*
 * Turns serialized decision tree models into images, either drawn by a tree panel renderer (to a
 * file, to memory or as a BufferedImage) or, on the model-viewer paths, produced by a ModelViewer
 * visualization for each named view. The renderer paths all start in getRenderer, which inflates
 * input whose first byte is 120, builds a TreeDisplay and tree model in the instance fields, and
 * changes the JVM default locale; each public caller restores the locale before returning. A
 * failed render is retried at lower zooms, and a zoom that differs from the starting one is
 * recorded in mScaledDown and passed to the display data. Failures are printed or traced and
 * reported as false, null, empty results or zeros rather than thrown.
 */
package com.qualara.treemodeleditor;

import com.pasw.core.container.DefaultContainer;
import com.pasw.framework.common.container.Container;
import com.qualara.modelviewer.treeviewer.core.external.ATreeStateInfoFactory;
import com.qualara.modelviewer.treeviewer.core.external.ITreeStateInfo;
import com.qualara.modelviewer.treeviewer.panel.external.ATreeMapPanelRenderer;
import com.qualara.modelviewer.treeviewer.panel.external.ATreeMapPanelRendererFactory;
import com.qualara.modelviewer.treeviewer.panel.external.ATreePanelRenderer;
import com.qualara.modelviewer.treeviewer.panel.external.ATreePanelRendererFactory;
import com.qualara.shared.export.IExportOptions;
import com.qualara.shared.export.image.BufferedImageExporter;
import com.qualara.tree.treemodel.ATreeModelFactory;
import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.treemodeleditor.display.TreeDisplay;
import com.qualara.uitools.res.UIToolResUtil;
import com.qualara.uitools.util.TraceSettings;
import com.qualara.vis.Visualization;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.modelviewer.ModelViewer;
import com.qualara.vis.modelviewer.view.ViewInfo;
import com.qualara.vis.processors.EMFProcessor;
import com.qualara.vis.processors.EPSProcessor;
import com.qualara.vis.processors.VMLProcessor;
import com.qualara.vis.util.XmlSerialization;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;

import org.w3c.dom.Document;

/**
 *  This class provides support for exporting Decision Tree models to a file or to memory.
 *
 */
public class TreeImager {
    /**
     * Image type codes accepted by the render methods. They map to file extensions in
     * getImageFormat and, for BMP, JPG and PNG, to export graphic types. IMAGE_SVG has no branch
     * of its own in any switch here, so it always takes the default case.
     */
    public static final int IMAGE_BMP = 0;
    public static final int IMAGE_JPG = 1;
    public static final int IMAGE_PNG = 2;
    public static final int IMAGE_EMF = 3;
    public static final int IMAGE_SVG = 4;
    public static final int IMAGE_VML = 5;
    public static final int IMAGE_EPS = 6;
    /**
     * Tree model built by the latest setupTreeModel call. renderTreeMapToFile reads it, so it has
     * to be the same model that was installed in the renderer passed there.
     */
    private ITreeModel mTreeModel = null;
    /**
     * Display data shared by getRenderer, calculateSizeArray and the zoom write-back in the render
     * methods. calculateSizeArray sets it back to null when it finishes.
     */
    private TreeDisplay mDisplayData = null;
    /**
     * Handed to every new TreeDisplay, so it must be set through setSchemaPath before rendering
     * for it to take effect.
     */
    private String mSchemaPath = null;
    /**
     * Zoom used by the last render call when it differed from the starting zoom, otherwise -1.
     * Callers read it through getDownScale.
     */
    private int mScaledDown = -1;
    /**
     * Content keys that setInputFromContainers uses to look up the root entries of the model
     * container and the statistics container.
     */
    private static final String sRootPMMLID = "rootPMML";
    private static final String sRootStatXMLID = "rootStatXML";

    public TreeImager() {
    }

    /**
     * Only stored here; it is read when getRenderer or getNewDisplayData creates a TreeDisplay.
     */
    public void setSchemaPath(String schemaPath) {
        mSchemaPath = schemaPath;
    }

    /**
     *  Renders a tree model to a file. If the zoom size needs to be scaled down due to the image size, then the
     *  zoom value will be updated.
     *
     * @param treeModelBytes byte stream of the tree model
     * @param modelBytes byte stream of the PMML, possibly compressed
     * @param fileLocation the file path where the image is rendered to
     * @param imageType the file format
     * @param treemapTab whether the tree map is rendered instead of the tree
     * @param zoomSize the tree zoom size
     * @return <code>true</code> if the tree was successfully rendered to a file
     * <code>false</code> if the tree was not successfully rendered to a file
     */

    public boolean renderToFile(byte[] treeModelBytes,
                                byte[] modelBytes,
                                String fileLocation,
                                int imageType,
                                boolean treemapTab,
                                int zoomSize) {
        // lastErr keeps failures from the retry passes so they can be traced even when a later
        // attempt succeeds, while err holds the outcome of the latest attempt and decides the
        // return value.
        String lastErr = "";
        // Every exit, including the early return when no renderer can be built, puts this saved
        // locale back.
        Locale oldLocale = Locale.getDefault();
        ATreePanelRenderer renderer = getRenderer(treeModelBytes, modelBytes);

        if (renderer == null) {
            Locale.setDefault(oldLocale);
            return false;
        }

        // The first attempt uses the caller's zoom, a percentage where 100 is natural size
        // (getZoomedSize scales by zoom times 0.01).
        renderer.getTreeDisplaySettings().setZoomFactor(zoomSize);
        String err = renderTo(treeModelBytes, modelBytes, renderer, fileLocation, imageType, treemapTab);
        int requestedZoom = zoomSize;

        // Second attempt: a render that failed at a zoom above 100 is repeated at exactly 100, and
        // the first error is kept for tracing.
        if (err.length() > 0 && zoomSize > 100) {
            lastErr = err;
            zoomSize = 100;
            renderer.getTreeDisplaySettings().setZoomFactor(zoomSize);
            err = renderTo(treeModelBytes, modelBytes, renderer, fileLocation, imageType, treemapTab);

            if (err.length() > 0) {
                lastErr = err;
            }
        }

        // Third attempt: fit the unzoomed tree into a 900 pixel box. For an 1800 by 1200 tree the
        // larger side is 1800, so the zoom becomes (int)(900 / 1800.0 * 100) = 50. A tree no
        // larger than 900 in either direction keeps the current zoom, so that pass repeats the
        // previous attempt.
        if (err.length() > 0) {
            int maxSize = 900;
            Dimension dim = getSize(renderer);

            if ((dim.width > maxSize) || (dim.height > maxSize)) {
                zoomSize = (int) (maxSize / (double) ((dim.width > dim.height) ? dim.width : dim.height) * 100.0D);
            }

            renderer.getTreeDisplaySettings().setZoomFactor(zoomSize);
            err = renderTo(treeModelBytes, modelBytes, renderer, fileLocation, imageType, treemapTab);

            if (err.length() > 0) {
                lastErr = err;
            }
        }

        // mScaledDown is reset on each call, so it describes this render only. When the zoom was
        // lowered, the renderer's display settings are handed to the display data's setZoomFactor.
        mScaledDown = -1;

        if (zoomSize != requestedZoom) {
            mScaledDown = zoomSize;
            mDisplayData.setZoomFactor(renderer.getTreeDisplaySettings());
        }

        if (lastErr.length() > 0) {
            TraceSettings.trace1(lastErr, 2);
        }

        Locale.setDefault(oldLocale);

        // Success depends only on the last attempt; earlier failures are only traced.
        return err.length() == 0;
    }

    /**
     * Chooses the memory renderer by image type and returns its bytes, or null when that renderer
     * fails.
     */
    private byte[] renderToMem(byte[] treeModelBytes,
                               byte[] modelBytes,
                               ATreePanelRenderer renderer,
                               String fileLocation,
                               int imageType,
                               boolean treemapTab) {
        byte[] b = null;

        // EMF is drawn from the live renderer; every other type is exported from its image.
        if (imageType == IMAGE_EMF) {
            b = renderEMFToMemory(renderer);
        } else {
            b = renderTreeToMemory(renderer, imageType);
        }

        return b;
    }

    /**
     * Draws the tree into an EMF byte stream whose clip is the renderer's unzoomed tree size. The
     * active node and the node selection are cleared before drawing, so no highlight appears in
     * the picture, and both are reapplied after the processor finishes.
     */
    private byte[] renderEMFToMemory(ATreePanelRenderer renderer) {
        ByteArrayOutputStream bos = null;

        ITreeStateInfo tsi = renderer.getTreeStateInfo();

        try {
            // The active node and selected ids are captured before clearing them, because
            // unselectAllNodes discards the list that setNodeListSelected needs later.
            int selectedNode = tsi.getActiveNode();
            tsi.setActiveNode(-1);

            int[] selectedNodes = tsi.getSelectedNodeIds();
            tsi.unselectAllNodes();

            Dimension size = getSize(renderer);

            Rectangle clip = new Rectangle(size);
            bos = new ByteArrayOutputStream();
            EMFProcessor processor = new EMFProcessor(clip, bos);
            renderer.redraw(processor);
            processor.finish();
            tsi.setActiveNode(selectedNode);
            tsi.setNodeListSelected(selectedNodes, true);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failed drawing gives no image, so renderToMemory retries it.
            return null;
        }

        return bos.toByteArray();
    }

    /**
     * Exports the renderer's image as BMP, JPG or PNG into a byte array. An Exception or an
     * OutOfMemoryError is turned into a message that includes its stack trace, after getMemory has
     * run repeated garbage collection, and the method then returns null.
     */
    private byte[] renderTreeToMemory(ATreePanelRenderer renderer,
                                      int imageType) {
        String err = "";
        ByteArrayOutputStream bos = null;

        try {
            bos = new ByteArrayOutputStream();

            IExportOptions.ExportGraphicType eType = null;

            switch (imageType) {
                case IMAGE_BMP:
                    eType = IExportOptions.ExportGraphicType.BMP;
                    break;

                case IMAGE_JPG:
                    eType = IExportOptions.ExportGraphicType.JPG;
                    break;

                case IMAGE_PNG:
                    eType = IExportOptions.ExportGraphicType.PNG;
                    break;

                // Only BMP, JPG and PNG go through the bitmap exporter. Any other type is traced
                // and gives no image.
                default:
                    TraceSettings.trace1("Unsupported Tree image type.\n", 2);
                    return null;
            }
            BufferedImageExporter.export(renderer.getImage(), bos, eType);

            try {
                bos.flush();
                bos.close();
            } catch (IOException ex2) {
                getMemory();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ex2.printStackTrace(new PrintStream(baos, true));
                err = "IOException error:" + ex2.toString() + "\n" + baos.toString();
            }
        } catch (OutOfMemoryError ex1) {
            getMemory();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ex1.printStackTrace(new PrintStream(baos, true));
            err = "Memory error: " + ex1.toString() + "\n" + baos.toString();
        } catch (Exception ex) {
            getMemory();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ex.printStackTrace(new PrintStream(baos, true));
            err = "Java error: " + ex.toString() + "\n" + baos.toString();
        }

        // A failed export is traced and gives no image, so renderToMemory retries it.
        if (err.length() > 0) {
            TraceSettings.trace1(err, 2);
            return null;
        }

        return bos.toByteArray();
    }

    /**
     *  Renders a tree model to memory. If the zoom size needs to be scaled down due to the image size, then the zoom
     *  value will be updated.
     *
     * @param treeModelBytes byte stream
     * @param modelBytes byte stream of the PMML, possibly compressed
     * @param fileLocation not used when rendering to memory
     * @param imageType the file format
     * @param zoomSize the tree zoom size
     * @return the tree image in the given format
     */

    public byte[] renderToMemory(byte[] treeModelBytes,
                                 byte[] modelBytes,
                                 String fileLocation,
                                 int imageType,
                                 boolean treemapTab,
                                 int zoomSize) {
        // Uses the same three-pass zoom fallback as renderToFile, with null or empty bytes as the
        // failure signal. No error text is gathered here, because the memory renderers already
        // trace or print their own failures.
        String err = "";
        byte[] b = null;
        Locale oldLocale = Locale.getDefault();
        ATreePanelRenderer renderer = getRenderer(treeModelBytes, modelBytes);

        if (renderer == null) {
            Locale.setDefault(oldLocale);
            return b;
        }

        renderer.getTreeDisplaySettings().setZoomFactor(zoomSize);
        b = renderToMem(treeModelBytes, modelBytes, renderer, fileLocation, imageType, treemapTab);
        // saveZoom tracks the zoom actually in use; comparing it with zoomSize at the end tells
        // whether the image was scaled down.
        int saveZoom = zoomSize;

        if ((b == null || b.length == 0) && zoomSize > 100) {
            saveZoom = 100;
            renderer.getTreeDisplaySettings().setZoomFactor(saveZoom);
            b = renderToMem(treeModelBytes, modelBytes, renderer, fileLocation, imageType, treemapTab);
        }

        // For example, a 600 by 1500 tree has a larger side of 1500, giving a zoom of (int)(900 /
        // 1500.0 * 100) = 60.
        if (b == null || b.length == 0) {
            int maxSize = 900;
            Dimension dim = getSize(renderer);

            if ((dim.width > maxSize) || (dim.height > maxSize)) {
                saveZoom = (int) (maxSize / (double) ((dim.width > dim.height) ? dim.width : dim.height) * 100.0D);
            }

            renderer.getTreeDisplaySettings().setZoomFactor(saveZoom);
            b = renderToMem(treeModelBytes, modelBytes, renderer, fileLocation, imageType, treemapTab);
        }

        // This is the same write-back as in renderToFile, so after a reduced render the new zoom
        // can be read through getDownScale.
        mScaledDown = -1;

        if (saveZoom != zoomSize) {
            mScaledDown = saveZoom;
            mDisplayData.setZoomFactor(renderer.getTreeDisplaySettings());
        }

        Locale.setDefault(oldLocale);

        // This is null when the renderer could not be built or every attempt failed.
        return (b);
    }

    /**
     * Renders the visualization held by the model viewer's graphboard to a single file. modelBytes
     * holds PMML and is inflated when its first byte is 120. The method returns true once the
     * output stream closes without an exception; any failure in parsing, viewer setup or writing
     * is printed and gives false.
     */
    public boolean renderModelToFile(byte[] modelBytes,
                                     String outputlocation,
                                     int imageType) {
        boolean result = false;

        try {
            // getProperInputStream returns null for an empty array, so stream.close() below then
            // throws and the method returns false.
            InputStream stream = getProperInputStream(modelBytes);

            Document dom = getDocument(stream);

            stream.close();

            ModelViewer modelviewer = ModelViewer.make();
            modelviewer.setPmml(dom);

            // Each locale is applied only when one is configured; a null leaves the viewer
            // untouched.
            if (UIToolResUtil.getSPSSLocale() != null) {
                modelviewer.setUILocale(UIToolResUtil.getSPSSLocale());
            }

            if (UIToolResUtil.getOLangLocale() != null) {
                modelviewer.setOutputLocale(UIToolResUtil.getOLangLocale());
            }

            Visualization vis = modelviewer.getComponent().getGraphboard(true).getVisualizationComponent().getVisualization();

            // try-with-resources closes the file even when a processor or ImageIO throws.
            try (FileOutputStream fos = new FileOutputStream(outputlocation)) {
                switch (imageType) {
                    case IMAGE_EMF: {
                        // EMF needs an explicit clip, so the output size is measured with an
                        // identity transform, antialiasing on and fractional metrics off.
                        FontRenderContext frc = new FontRenderContext(null, true, false);
                        vis.runProcessor(new EMFProcessor(new Rectangle(vis.getOutputWidth(frc), vis.getOutputHeight(frc)), fos));
                        break;
                    }

                    case IMAGE_VML: {
                        // VML output is written as HTML, matching the "html" extension that
                        // getImageFormat gives this type. The pattern path is passed as given.
                        vis.runProcessor(new VMLProcessor(fos, true, false, "file://./patterns"));
                        break;
                    }

                    case IMAGE_EPS: {
                        vis.runProcessor(new EPSProcessor(fos));
                        break;
                    }

                    // BMP, JPG, PNG and any other code go through ImageIO with the format name
                    // from getImageFormat, which maps unknown codes to "png".
                    default:
                        ImageIO.write(vis.makeImage(), getImageFormat(imageType), fos);

                        break;
                }
            }
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Writes one file per visualization of every named view, numbering the files from start, and
     * returns the full paths written, in order. A VisualizationException skips only that
     * visualization and uses up no number. Any other exception ends the whole loop, and the paths
     * collected so far are returned.
     */
    public String[] renderModelToFiles(byte[] modelBytes,
                                       byte[] otherBytes,
                                       String folder,
                                       String prefix,
                                       int imageType,
                                       int start) {
        ArrayList result = new ArrayList();

        try {
            InputStream stream = getProperInputStream(modelBytes);

            Document dom = getDocument(stream);

            stream.close();

            ModelViewer modelviewer = ModelViewer.make();
            modelviewer.setPmml(dom);

            Locale lang = UIToolResUtil.getSPSSLocale();

            if (lang != null) {
                modelviewer.setUILocale(lang);
            }

            lang = UIToolResUtil.getOLangLocale();

            if (lang != null) {
                modelviewer.setOutputLocale(lang);
            }

            Visualization vis = null;
            Visualization[] vArray = null;
            FileOutputStream fos = null;
            String fname = null;
            int counter = start;
            String format = null;
            ViewInfo[] infos = modelviewer.getViewInformation();
            ViewInfo info = null;

            // Views without a name are skipped, because visualizations are requested by view name.
            for (ViewInfo info1 : infos) {
                info = info1;

                if (info.getName() != null) {
                    vArray = modelviewer.makeVisualizationsForView(info.getName());

                    for (Visualization element : vArray) {
                        vis = element;

                        try {
                            // The counter is zero-padded to three digits. With prefix "tree", 7
                            // gives "tree007" and 42 gives "tree042", while 123 or more gives
                            // "tree123" with no padding.
                            format = prefix + "%d";

                            if (counter < 10) {
                                format = prefix + "00%d";
                            } else if (counter < 100) {
                                format = prefix + "0%d";
                            }

                            fname = String.format(format, counter);
                            // format is reused here to hold the full output path, which is the
                            // value reported in the result.
                            format = folder + File.separator + fname + "." + getImageFormat(imageType);
                            fos = new FileOutputStream(format);

                            switch (imageType) {
                                case IMAGE_EMF: {
                                    FontRenderContext frc = new FontRenderContext(null, true, false);
                                    vis.runProcessor(new EMFProcessor(new Rectangle(vis.getOutputWidth(frc), vis.getOutputHeight(frc)), fos));
                                    break;
                                }

                                case IMAGE_VML: {
                                    vis.runProcessor(new VMLProcessor(fos, true, false, "file://./patterns"));
                                    break;
                                }

                                case IMAGE_EPS: {
                                    vis.runProcessor(new EPSProcessor(fos));
                                    break;
                                }

                                default:
                                    ImageIO.write(vis.makeImage(), getImageFormat(imageType), fos);

                                    break;
                            }
                            // A path is added and the counter advanced only after output
                            // succeeded, so skipped visualizations leave no gaps in the numbering.
                            result.add(format);
                            ++counter;
                        } catch (VisualizationException ex) {
                            ex.printStackTrace();
                        } finally {
                            // Closing in finally covers both the successful path and a
                            // VisualizationException.
                            if (fos != null) {
                                fos.close();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return (String[]) result.toArray(new String[result.size()]);
    }

    /**
     * Overload that takes either PMML or a pair of containers. PMML is used when modelBytes is
     * non-empty. Otherwise both compressedGM and compressedStatsXML must be non-null, or the
     * method returns null rather than an empty array. The writing loop then works as in the other
     * overload.
     */
    public String[] renderModelToFiles(byte[] modelBytes,
                                       byte[] compressedGM,
                                       byte[] compressedStatsXML,
                                       byte[] otherBytes,
                                       String folder,
                                       String prefix,
                                       int imageType,
                                       int start) {
        ArrayList result = new ArrayList();

        try {
            ModelViewer modelviewer = ModelViewer.make();
            Document dom = null;

            if ((modelBytes != null) && (modelBytes.length > 0)) {
                InputStream stream = getProperInputStream(modelBytes);

                dom = getDocument(stream);

                stream.close();
                modelviewer.setPmml(dom);
            } else {
                if ((compressedGM != null) && (compressedStatsXML != null)) {
                    // Each container stream is inflated when its first byte is 120, as with PMML.
                    // Both containers are read in full before their root entries are looked up.
                    InputStream gmStream = getProperInputStream(compressedGM);
                    InputStream statsXMLStream = getProperInputStream(compressedStatsXML);

                    DefaultContainer gmContainer = new DefaultContainer();
                    DefaultContainer statsXMLContainer = new DefaultContainer();
                    gmContainer.readContainer(gmStream);
                    statsXMLContainer.readContainer(statsXMLStream);
                    setInputFromContainers(gmContainer, statsXMLContainer, modelviewer);
                } else {
                    return null;
                }
            }

            Locale lang = UIToolResUtil.getSPSSLocale();

            if (lang != null) {
                modelviewer.setUILocale(lang);
            }

            lang = UIToolResUtil.getOLangLocale();

            if (lang != null) {
                modelviewer.setOutputLocale(lang);
            }

            Visualization vis = null;
            Visualization[] vArray = null;
            FileOutputStream fos = null;
            String fname = null;
            int counter = start;
            String format = null;
            ViewInfo[] infos = modelviewer.getViewInformation();
            ViewInfo info = null;

            for (ViewInfo info1 : infos) {
                info = info1;

                if (info.getName() != null) {
                    vArray = modelviewer.makeVisualizationsForView(info.getName());

                    for (Visualization element : vArray) {
                        vis = element;

                        try {
                            format = prefix + "%d";

                            if (counter < 10) {
                                format = prefix + "00%d";
                            } else if (counter < 100) {
                                format = prefix + "0%d";
                            }

                            fname = String.format(format, counter);
                            format = folder + File.separator + fname + "." + getImageFormat(imageType);
                            fos = new FileOutputStream(format);

                            switch (imageType) {
                                case IMAGE_EMF: {
                                    FontRenderContext frc = new FontRenderContext(null, true, false);
                                    vis.runProcessor(new EMFProcessor(new Rectangle(vis.getOutputWidth(frc), vis.getOutputHeight(frc)), fos));
                                    break;
                                }

                                case IMAGE_VML: {
                                    vis.runProcessor(new VMLProcessor(fos, true, false, "file://./patterns"));
                                    break;
                                }

                                case IMAGE_EPS: {
                                    vis.runProcessor(new EPSProcessor(fos));
                                    break;
                                }

                                default:
                                    ImageIO.write(vis.makeImage(), getImageFormat(imageType), fos);

                                    break;
                            }
                            result.add(format);
                            ++counter;
                        } catch (VisualizationException ex) {
                            ex.printStackTrace();
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return (String[]) result.toArray(new String[result.size()]);
    }

    /**
     * Feeds the model viewer from the containers' root entries through UTF-8 readers. If no root
     * model content is found, the method returns without giving the viewer any input and without
     * raising an error. The statistics reader is null when that container or its entry is missing,
     * and an IOException is printed and swallowed.
     */
    private void setInputFromContainers(Container gmContainer,
                                        Container statsXMLContainer,
                                        ModelViewer mv) {
        try {
            InputStream rootGM = null;
            InputStream rootStats = null;
            InputStreamReader gm_reader = null;
            InputStreamReader stats_reader = null;

            // The keyed lookup is tried first. An IllegalStateException from it falls back to the
            // container's default content.
            try {
                DefaultContainer.ContentKey key = new DefaultContainer.ContentKey();
                key.addKeyValue(TreeImager.sRootPMMLID);

                rootGM = gmContainer.getContentFromInputStream(key);

                if (rootGM == null) {
                    return;
                }
            } catch (IllegalStateException e) {
                rootGM = gmContainer.getContentFromInputStream();

                if (rootGM == null) {
                    return;
                }
            }
            gm_reader = new InputStreamReader(rootGM, "UTF-8");

            // The statistics part is optional: a null container or missing entry still lets the
            // model reader through.
            if (statsXMLContainer != null) {
                try {
                    DefaultContainer.ContentKey key = new DefaultContainer.ContentKey();
                    key.addKeyValue(TreeImager.sRootStatXMLID);

                    rootStats = statsXMLContainer.getContentFromInputStream(key);
                } catch (IllegalStateException e) {
                    rootStats = statsXMLContainer.getContentFromInputStream();
                }

                if (rootStats != null) {
                    stats_reader = new InputStreamReader(rootStats, "UTF-8");
                }

            }

            mv.setInput(gm_reader, stats_reader);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an inflating stream when the first byte is 120, and a plain stream over the same
     * bytes otherwise. An empty array gives null, and a null array throws NullPointerException.
     */
    protected InputStream getProperInputStream(byte[] modelBytes) {
        InputStream stream = null;

        if (modelBytes.length > 0) {
            if (modelBytes[0] == 120) {
                stream = new InflaterInputStream(new ByteArrayInputStream(modelBytes));
            } else {
                stream = new ByteArrayInputStream(modelBytes);
            }
        }

        return stream;
    }

    /**
     * A parse failure of any kind yields null instead of throwing, so callers may pass a null
     * Document on to setPmml.
     */
    private Document getDocument(InputStream stream) {
        Document dom = null;

        try {
            XmlSerialization xml = new XmlSerialization();
            dom = xml.parse(stream);
        } catch (Exception ex) {
            dom = null;
        }

        return dom;
    }

    /**
     * Maps an image type to both the file extension and the ImageIO format name. VML becomes
     * "html", and IMAGE_SVG or any unknown code falls back to "png".
     */
    private String getImageFormat(int type) {
        String format = "png";

        switch (type) {
            case IMAGE_BMP: {
                format = "bmp";
                break;
            }

            case IMAGE_JPG: {
                format = "jpg";
                break;
            }

            case IMAGE_PNG: {
                format = "png";
                break;
            }

            case IMAGE_EMF: {
                format = "emf";
                break;
            }

            case IMAGE_VML: {
                format = "html";
                break;
            }

            case IMAGE_EPS: {
                format = "eps";
                break;
            }

            default:
                break;
        }

        return format;
    }

    /**
     *  Returns the BufferedImage for a tree model.
     *
     * @param treeModelBytes the tree model stream
     * @param modelBytes the PMML stream
     * @return BufferedImage of a rendered tree
     */

    public BufferedImage render(byte[] treeModelBytes,
                                byte[] modelBytes) {
        BufferedImage bi = null;
        // The default locale is saved here because getRenderer replaces it with the display's
        // output locale. It is restored before returning.
        Locale oldLocale = Locale.getDefault();
        ATreePanelRenderer renderer = getRenderer(treeModelBytes, modelBytes);

        if (renderer == null) {
            Locale.setDefault(oldLocale);
            return bi;
        }

        // The zoom is not set here. The image uses whatever zoom the display settings hold after
        // getRenderer, and that starting value is kept to detect scaling at the end.
        int saveZoom = renderer.getTreeDisplaySettings().getZoomFactor();
        int initialZoom = saveZoom;
        bi = renderer.getImage();

        // A null image counts as failure. The retries match renderToFile: first at 100, then
        // fitted to 900 pixels.
        if ((bi == null) && (saveZoom > 100)) {
            saveZoom = 100;
            renderer.getTreeDisplaySettings().setZoomFactor(saveZoom);
            bi = renderer.getImage();
        }

        // For example, a 1000 by 400 tree gives a zoom of (int)(900 / 1000.0 * 100) = 90.
        if (bi == null) {
            int maxSize = 900;
            Dimension dim = getSize(renderer);

            if ((dim.width > maxSize) || (dim.height > maxSize)) {
                saveZoom = (int) (maxSize / (double) ((dim.width > dim.height) ? dim.width : dim.height) * 100.0D);
            }

            renderer.getTreeDisplaySettings().setZoomFactor(saveZoom);
            bi = renderer.getImage();
        }

        mScaledDown = -1;

        if (saveZoom != initialZoom) {
            mScaledDown = saveZoom;
            mDisplayData.setZoomFactor(renderer.getTreeDisplaySettings());
        }

        Locale.setDefault(oldLocale);

        return (bi);
    }

    /**
     *  Returns an array of two long elements: width and height of the tree in pixels. If any error or exception
     *  happens, width and height are returned as zeros.
     *
     * @param compressedTreeModel the tree model stream
     * @param modelBytes the PMML stream
     * @return long array where the first element contains width of the tree and the second element represents
     *      height of the tree in pixels.
     */
    public long[] calculateSizeArray(byte[] compressedTreeModel, byte[] modelBytes) {
        // A thread without a context class loader is given the system class loader before the
        // display and renderer are built; this change is not undone.
        if (Thread.currentThread().getContextClassLoader() == null) {
            Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
        }

        String err = "";
        long[] result = new long[2];
        Dimension dim = new Dimension(0, 0);

        try {
            TreeDisplay display = getNewDisplayData();
            String pmml = "";

            // Missing or empty PMML leaves dim at 0 by 0, so the result is {0, 0} and no error is
            // traced.
            if ((modelBytes != null) && (modelBytes.length > 0)) {
                pmml = new String(decompressBytes(modelBytes), "UTF-8");
            }

            if (pmml.length() > 0) {
                display.setModel(pmml);
                // setupTreeModel reads mDisplayData, which getNewDisplayData has just pointed at
                // this display, and parses with its output locale.
                setupTreeModel(getProperInputStream(compressedTreeModel));

                if (mTreeModel != null) {
                    ATreePanelRenderer renderer = ATreePanelRendererFactory.createTreePanelRenderer(null, display.getOutputLocale(), display.getNumericLocale());
                    ITreeStateInfo dti = ATreeStateInfoFactory.createTreeStateInfo(mTreeModel, renderer.getTreeDisplaySettings());
                    renderer.setTreeStateInfo(dti);
                    renderer.setTreeModel(mTreeModel);
                    display.applySettings(mTreeModel, renderer.getTreeDisplaySettings(), dti);
                    // The size is measured with the settings that applySettings just wrote. This
                    // class treats calculateTreeSize as the unzoomed size, and getZoomedSize is
                    // what applies the zoom to it.
                    dim = renderer.calculateTreeSize();
                }
            }
        } catch (OutOfMemoryError ex1) {
            getMemory();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ex1.printStackTrace(new PrintStream(baos, true));
            err = "Memory error: " + ex1.toString() + "\n" + baos.toString();
        } catch (Exception ex) {
            getMemory();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ex.printStackTrace(new PrintStream(baos, true));
            err = "Memory error: " + ex.toString() + "\n" + baos.toString();
        }

        // The display data is cleared on every path, so getDisplayData returns null until the next
        // render builds a new one.
        setDisplayData(null);

        if (err.length() > 0) {
            TraceSettings.trace1(err, 2);
        }

        // Width and height are widened from int to long. Zeros mean either a failure or that no
        // PMML was given.
        result[0] = dim.width;
        result[1] = dim.height;

        return result;
    }

    /**
     * Inflates the bytes in 1024-byte chunks when the first byte is 120. Any other input, or a
     * failure while inflating, returns the same array object passed in. The array needs at least
     * one element, because compressed[0] is read first.
     */
    public byte[] decompressBytes(byte[] compressed) {
        if (compressed[0] != 120) {
            return compressed;
        }
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(compressed);
            InflaterInputStream compressedInput = new InflaterInputStream(in);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = compressedInput.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            compressedInput.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return compressed;
        }
        return outputStream.toByteArray();
    }

    /**
     * Returns the unzoomed tree size, or 0 by 0 for a null renderer or when the calculation
     * throws. With 0 by 0, the fit-to-900 pass in the render methods keeps the current zoom.
     */
    Dimension getSize(ATreePanelRenderer renderer) {
        Dimension screenDimension = new Dimension(0, 0);

        try {
            if (renderer != null) {
                screenDimension = renderer.calculateTreeSize();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return screenDimension;
    }

    /**
     * Scales the tree size by the zoom percentage, so 400 by 300 at zoom 150 becomes 600 by 450.
     * Dimension.setSize with doubles rounds fractional results up.
     */
    Dimension getZoomedSize(ATreePanelRenderer renderer) {
        Dimension screenDimension = new Dimension(0, 0);

        try {
            if (renderer != null) {
                int zoom = renderer.getTreeDisplaySettings().getZoomFactor();
                screenDimension = renderer.calculateTreeSize();
                screenDimension.setSize((screenDimension.width * zoom) * 0.01D, (screenDimension.height * zoom) * 0.01D);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return screenDimension;
    }

    TreeDisplay getDisplayData() {
        return mDisplayData;
    }

    /**
     * This is -1 unless the last render, renderToFile or renderToMemory call lowered the zoom.
     */
    int getDownScale() {
        return mScaledDown;
    }

    void setDisplayData(TreeDisplay displayData) {
        mDisplayData = displayData;
    }

    /**
     * Replaces the shared display data with a fresh one built from the current schema path, and
     * returns it.
     */
    TreeDisplay getNewDisplayData() {
        mDisplayData = new TreeDisplay(mSchemaPath);

        return mDisplayData;
    }

    void setStandAloneEditor() {
    }

    /**
     * mTreeModel is cleared first, so it stays null when there is no display data. Parsing uses
     * the display's output locale.
     */
    ITreeModel setupTreeModel(InputStream is) {
        mTreeModel = null;

        if (mDisplayData != null) {
            mTreeModel = ATreeModelFactory.createTreeModel(is, 0, null, mDisplayData.getOutputLocale());
        }

        return mTreeModel;
    }

    /**
     * Writes EMF straight to filePathName, with a clip equal to the unzoomed tree size. The
     * selection is cleared and restored as in renderEMFToMemory. Any exception is printed and
     * reported as a fixed message.
     */
    private String renderEMFToFile(ATreePanelRenderer renderer, String filePathName) {
        String err = "";

        ITreeStateInfo tsi = renderer.getTreeStateInfo();

        try {
            int selectedNode = tsi.getActiveNode();
            tsi.setActiveNode(-1);

            int[] selectedNodes = tsi.getSelectedNodeIds();
            tsi.unselectAllNodes();

            Dimension size = getSize(renderer);

            Rectangle clip = new Rectangle(size);

            EMFProcessor processor = new EMFProcessor(clip, filePathName, false);
            renderer.redraw(processor);
            processor.finish();
            tsi.setActiveNode(selectedNode);
            tsi.setNodeListSelected(selectedNodes, true);
        } catch (Exception ex) {
            ex.printStackTrace();
            err = "EMF export error.\n";
        }

        return err;
    }

    /**
     * Writes EPS at the renderer's zoom: a zoom of 150 becomes the scale parameter "1.5". The
     * selection is saved before the file opens and restored in finally, so it comes back even when
     * writing fails. The processor is started with the unzoomed tree size.
     */
    private String renderEPSToFile(ATreePanelRenderer renderer, String filePathName) {
        String err = "";

        ITreeStateInfo tsi = renderer.getTreeStateInfo();
        int selectedNode = tsi.getActiveNode();

        int[] selectedNodes = tsi.getSelectedNodeIds();

        try (FileOutputStream out = new FileOutputStream(filePathName)) {
            tsi.setActiveNode(-1);
            tsi.unselectAllNodes();

            EPSProcessor processor = new EPSProcessor(out);
            processor.setParameter("scale", Double.toString(renderer.getTreeDisplaySettings().getZoomFactor() * 0.01D));
            processor.setParameter("creator", "Sample Vendor Copyright (c) 2007");

            processor.start(renderer.calculateTreeSize());
            renderer.redraw(processor);
            processor.finish();
        } catch (Exception ex) {
            ex.printStackTrace();

            return "EPS export error.\n";
        } finally {
            tsi.setActiveNode(selectedNode);
            tsi.setNodeListSelected(selectedNodes, true);
        }

        return err;
    }

    /**
     * The tree map tab takes precedence over the image type. EMF and EPS are drawn straight from
     * the renderer, while the bitmap formats export the renderer's image.
     */
    private String renderTo(byte[] treeModelBytes,
                            byte[] modelBytes,
                            ATreePanelRenderer renderer,
                            String fileLocation,
                            int imageType,
                            boolean treemapTab) {
        // Returns an empty string on success, or the error text from the chosen writer, which
        // renderToFile uses to decide whether to retry.
        String err = "";

        if (treemapTab) {
            err = renderTreeMapToFile(renderer, fileLocation, imageType);
        } else if (imageType == IMAGE_EMF) {
            err = renderEMFToFile(renderer, fileLocation);
        } else if (imageType == IMAGE_EPS) {
            err = renderEPSToFile(renderer, fileLocation);
        } else {
            err = renderToFile(renderer, fileLocation, imageType);
        }

        return err;
    }

    /**
     * Exports the renderer's image as BMP, JPG or PNG straight to a file. For any other type the
     * file has already been opened when the unsupported message is returned, so it is left empty.
     */
    private String renderToFile(ATreePanelRenderer renderer,
                                String fileLocation,
                                int imageType) {
        String err = "";
        File outFile = new File(fileLocation);

        // Opening the stream creates or truncates the file. A FileNotFoundException, for example
        // from a missing folder, returns only its message, without a stack trace.
        try (FileOutputStream fileStream = new FileOutputStream(outFile)) {

            IExportOptions.ExportGraphicType eType = null;

            switch (imageType) {
                case IMAGE_BMP:
                    eType = IExportOptions.ExportGraphicType.BMP;
                    break;

                case IMAGE_JPG:
                    eType = IExportOptions.ExportGraphicType.JPG;
                    break;

                case IMAGE_PNG:
                    eType = IExportOptions.ExportGraphicType.PNG;
                    break;

                default:
                    return ("Unsupported Tree image type.\n");
            }
            BufferedImageExporter.export(renderer.getImage(), fileStream, eType);

            try {
                // The explicit close is followed by another close when the try-with-resources
                // block exits, which FileOutputStream allows.
                fileStream.flush();
                fileStream.close();
            } catch (IOException ex2) {
                getMemory();
                err = ex2.toString();
            }
        } catch (FileNotFoundException ex3) {
            err = ex3.toString();
        } catch (OutOfMemoryError ex1) {
            getMemory();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ex1.printStackTrace(new PrintStream(baos, true));
            err = "Memory error: " + ex1.toString() + "\n" + baos.toString();
        } catch (Exception ex) {
            getMemory();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ex.printStackTrace(new PrintStream(baos, true));
            err = "Java error: " + ex.toString() + "\n" + baos.toString();
        }

        return err;
    }

    /**
     * Draws the tree map instead of the tree. PNG, BMP, EMF, JPG and EPS are passed as MIME types,
     * while VML and SVG return the unsupported message. The main renderer is redrawn first, then a
     * 400 by 200 tree map renderer is built from its coordinate map, mTreeModel and tree state,
     * and it exports to the file.
     */
    private String renderTreeMapToFile(ATreePanelRenderer renderer, String treeMapFileName, int imageType) {
        String err = "";
        File outFile = new File(treeMapFileName);

        try (FileOutputStream out = new FileOutputStream(outFile)) {

            String mime = null;

            switch (imageType) {
                case IMAGE_PNG:
                    mime = "image/png";
                    break;

                case IMAGE_BMP:
                    mime = "image/bmp";
                    break;

                case IMAGE_EMF:
                    mime = "image/emf";
                    break;

                case IMAGE_JPG:
                    mime = "image/jpg";
                    break;

                case IMAGE_EPS:
                    mime = "image/eps";
                    break;

                default:
                    return ("Unsupported Tree image type.\n");
            }

            renderer.redraw();

            ATreeMapPanelRenderer treeMapRenderer = ATreeMapPanelRendererFactory.createTreePanelRenderer(new Dimension(400, 200));
            // mTreeModel is the model that getRenderer installed in this renderer, so the map and
            // the renderer describe the same tree.
            treeMapRenderer.updateTree(renderer.getCoordinateMap(), mTreeModel, renderer.getTreeStateInfo());
            treeMapRenderer.export(mime, out);

            try {
                out.flush();
                out.close();
            } catch (IOException ex2) {
                getMemory();
                err = ex2.toString();
            }
        } catch (FileNotFoundException ex3) {
            err = ex3.toString();
        } catch (OutOfMemoryError ex1) {
            getMemory();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ex1.printStackTrace(new PrintStream(baos, true));
            err = "Memory error: " + ex1.toString() + "\n" + baos.toString();
        } catch (Exception ex) {
            getMemory();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ex.printStackTrace(new PrintStream(baos, true));
            err = "Java error: " + ex.toString() + "\n" + baos.toString();
        }

        return err;
    }

    /**
     * Builds a renderer for the tree bytes and loads the PMML, when given, into a new TreeDisplay.
     * It returns null when the tree model cannot be built or when the encoding is rejected. The
     * caller has to restore the JVM default locale changed here, and mDisplayData and mTreeModel
     * stay set for the zoom write-back and the tree map export.
     */
    private ATreePanelRenderer getRenderer(byte[] treeModelBytes, byte[] modelBytes) {
        ATreePanelRenderer renderer = null;

        if (Thread.currentThread().getContextClassLoader() == null) {
            Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
        }
        try {
            // treeModelBytes must hold at least one byte, because decompressBytes reads the first
            // byte. Only UnsupportedEncodingException is caught below, so other failures reach the
            // caller.
            byte[] outputTreeModelBytes = decompressBytes(treeModelBytes);
            ByteArrayInputStream stm = new ByteArrayInputStream(outputTreeModelBytes);

            mDisplayData = new TreeDisplay(mSchemaPath);

            if ((modelBytes != null) && (modelBytes.length > 0)) {
                byte[] outputPMMLBytes = decompressBytes(modelBytes);
                String modelStr = new String(outputPMMLBytes, "UTF-8");
                mDisplayData.setModel(modelStr);
            }

            // Sets the JVM-wide default locale to the model's output locale. This affects every
            // thread until the caller restores it.
            Locale.setDefault(mDisplayData.getOutputLocale());

            setupTreeModel(stm);

            if (mTreeModel == null) {
                return renderer;
            }

            // The renderer is created only after the model exists, and it uses the display's
            // output and numeric locales.
            renderer = ATreePanelRendererFactory.createTreePanelRenderer(null, mDisplayData.getOutputLocale(), mDisplayData.getNumericLocale());

            // The state info needs both the model and the renderer's settings. It is attached
            // before setTreeModel and before applySettings, which receives it as well.
            ITreeStateInfo dti = ATreeStateInfoFactory.createTreeStateInfo(mTreeModel, renderer.getTreeDisplaySettings());
            renderer.setTreeStateInfo(dti);
            renderer.setTreeModel(mTreeModel);
            // The highlight override flag is set only around applySettings and cleared right after
            // it.
            mDisplayData.setHighlightOverride(true);
            mDisplayData.applySettings(mTreeModel, renderer.getTreeDisplaySettings(), dti);
            mDisplayData.setHighlightOverride(false);
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }

        return renderer;
    }

    /**
     * Runs runGC four times and returns the heap in use in bytes (total minus free). The callers
     * here invoke it after failures and ignore the returned value.
     */
    static long getMemory() {
        try {
            for (int i = 0; i < 4; i++) {
                runGC();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    /**
     * Repeats finalization and gc until used memory stops falling, up to 500 rounds. Starting
     * prevUsed at Long.MAX_VALUE guarantees at least one round.
     */
    static void runGC() throws Exception {
        Runtime rt = Runtime.getRuntime();

        long used = rt.totalMemory() - rt.freeMemory();
        long prevUsed = Long.MAX_VALUE;
        int iteration = 0;

        while ((used < prevUsed) && (iteration++ < 500)) {
            rt.runFinalization();
            rt.gc();
            Thread.yield();
            prevUsed = used;
            used = rt.totalMemory() - rt.freeMemory();
        }
    }

    /**
     * Works like the eight-argument renderModelToFiles but keeps output in memory. It returns a
     * map from entry name (prefix, padded number and extension, with no folder) to bytes, and null
     * when no input is given. HashMap keeps no order, so callers that need sequence must sort the
     * names; the padding makes a plain string sort match numeric order up to 999.
     */
    public HashMap<String, byte[]> renderModelToMemory(byte[] modelBytes,
                                       byte[] compressedGM,
                                       byte[] compressedStatsXML,
                                       byte[] otherBytes,
                                       String entryNamePrefix,
                                       int imageType,
                                       int start) {
        HashMap<String, byte[]> result = new HashMap<String, byte[]>();

        try {
            ModelViewer modelviewer = ModelViewer.make();
            Document dom = null;

            if ((modelBytes != null) && (modelBytes.length > 0)) {
                InputStream stream = getProperInputStream(modelBytes);

                dom = getDocument(stream);
                stream.close();
                modelviewer.setPmml(dom);
            } else {
                if ((compressedGM != null) && (compressedStatsXML != null)) {
                    InputStream gmStream = getProperInputStream(compressedGM);
                    InputStream statsXMLStream = getProperInputStream(compressedStatsXML);

                    DefaultContainer gmContainer = new DefaultContainer();
                    DefaultContainer statsXMLContainer = new DefaultContainer();

                    gmContainer.readContainer(gmStream);
                    statsXMLContainer.readContainer(statsXMLStream);

                    setInputFromContainers(gmContainer, statsXMLContainer, modelviewer);
                } else {
                    return null;
                }
            }

            Locale lang = UIToolResUtil.getSPSSLocale();

            if (lang != null) {
                modelviewer.setUILocale(lang);
            }

            lang = UIToolResUtil.getOLangLocale();

            if (lang != null) {
                modelviewer.setOutputLocale(lang);
            }

            Visualization vis = null;
            Visualization[] vArray = null;

            String fname = null;
            int counter = start;

            String format = null;
            String entryName = null;
            ViewInfo[] infos = modelviewer.getViewInformation();
            ViewInfo info = null;

            for (ViewInfo info1 : infos) {
                info = info1;

                if (info.getName() != null) {
                    vArray = modelviewer.makeVisualizationsForView(info.getName());

                    for (Visualization element : vArray) {
                        vis = element;

                        try {
                            format = entryNamePrefix + "%d";

                            if (counter < 10) {
                                format = entryNamePrefix + "00%d";
                            } else if (counter < 100) {
                                format = entryNamePrefix + "0%d";
                            }

                            fname = String.format(format, counter);
                            entryName = fname + "." + getImageFormat(imageType);
                            // Each visualization gets a fresh buffer. A VisualizationException
                            // drops it without adding an entry or using up a number.
                            ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();

                            switch (imageType) {
                                case IMAGE_EMF: {
                                    FontRenderContext frc = new FontRenderContext(null, true, false);
                                    vis.runProcessor(new EMFProcessor(new Rectangle(vis.getOutputWidth(frc), vis.getOutputHeight(frc)), byteOutStream));
                                    break;
                                }

                                case IMAGE_VML: {
                                    vis.runProcessor(new VMLProcessor(byteOutStream, true, false, "file://./patterns"));
                                    break;
                                }

                                case IMAGE_EPS: {
                                    vis.runProcessor(new EPSProcessor(byteOutStream));
                                    break;
                                }

                                default:
                                    ImageIO.write(vis.makeImage(), getImageFormat(imageType), byteOutStream);

                                    break;
                            }
                            // put would replace an entry with the same name, but the counter keeps
                            // names distinct within one call.
                            result.put(entryName, byteOutStream.toByteArray());
                            ++counter;
                        } catch (VisualizationException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
