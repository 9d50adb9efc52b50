package com.qualara.treemodeleditor.display;

import com.qualara.modelviewer.treeviewer.core.external.ITreeCustomSettings;
import com.qualara.modelviewer.treeviewer.core.external.ITreeDateSettings;
import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.modelviewer.treeviewer.core.external.ITreeStateInfo;
import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.tree.treemodel.IVariable;
import com.qualara.treemodeleditor.TreeEditor;
import com.qualara.treemodeleditor.TreeViewUtil;
import com.qualara.uitools.util.TraceSettings;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TexturePaint;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JToggleButton;
import javax.swing.plaf.FontUIResource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Class extracts output settings from xml file and initializes the view.
 */
public class TreeDisplay
{
	/**
	 * The path to the TreeView Schema.
	 */
	private String mSchemaPath = null;

	/**
	 * Holds initial settings for the tree.
	 */
	private Document mDom = null;

	/**
	 * Holds the current locale.  Parsed from the displaySettings element.
	 */
	private Locale mOutputLocale = null;

	/**
	 * Holds the Locale used to format numbers and dates.
	 */
	private Locale mFormattingLocale = null;

	/**
	 * When true, a transparent predictor highlight is replaced by the node background color on
	 * load.
	 */
	private boolean mHilightOverride = false;

	/**
	 * Creates a display helper whose XML is validated against the TreeView Schema.
	 * @param schemaPath the path to the TreeView Schema.
	 */
	public TreeDisplay(String schemaPath)
	{
		mSchemaPath = schemaPath;
	}


	/**
	 * Use the XML model (passed in as a String) and uses it to create a DOM for xml parsing.
	 * @return Returns true if DOM created and correct xml found.
	 */
	public boolean setModel(String szModel)
	{
		mDom = createDOM(new InputSource(new StringReader(szModel)));

		// Runs even when parsing failed; with a null DOM it returns and the locales stay as they
		// were.
		setLocaleInfo();

		return (mDom == null) ? false : true;
	}

	/**
	 * @return Returns the output locale in effect when the tree was created.
	 * By default, if the locale could not be determined, the
	 * default locale is returned.
	 */
	public Locale getOutputLocale()
	{
		// The default is cached on first call, so later changes to the JVM default are not seen.
		if (mOutputLocale == null)
			mOutputLocale = Locale.getDefault();

		return mOutputLocale;

	}

	/**
	 * @return Returns the locale used to format numbers and dates.
	 * By default, if the locale could not be determined, the
	 * default locale is returned.
	 */
	public Locale getNumericLocale()
	{
		if (mFormattingLocale == null)
			mFormattingLocale = Locale.getDefault();

		return mFormattingLocale;

	}


	/**
	 * When set and the predictor highlight is transparent, the node
	 * background color is used as the predictor highlight.
	 * @param force -- if true, override the transparent predictor highlight.
	 */
	public void setHighlightOverride(boolean force)
	{
		mHilightOverride = force;
	}

	/**
	 * Takes a TreeModel, ExternalDisplaySettings, and ExternalStateInfo, and applies the
	 * individual settings.
	 * @return Whether or not the settings were successfuly applied.
	 */
	public boolean applySettings(ITreeModel model,
			ITreeDisplaySettings displaySettings,
			ITreeStateInfo stateInfo)
	{
		if (null == mDom || null == model || null == displaySettings || null == stateInfo)
			return false;

		try
		{

			// A scale target shows mean and standard deviation instead of category counts.
			if (model.getMetadata().getTarget().getMeasurementLevel() == IVariable.SCALE)
			{
				// Show the mean and standard deviation in the branch statistics.
				displaySettings.getCustomSettings().showMean(true);
				displaySettings.getCustomSettings().showStdDev(true);
			}

			// Order matters: setDisplaySettings may clear the highlight alpha that setFillColors
			// then keeps, and setFillColors must run after it.
			setDisplaySettings(model, displaySettings);
			setNodeStates(stateInfo);
			// Category paints are set before fill colors, always as plain colors.
			SetTreeColors(model, displaySettings, TreeDisplay.COLORS_ONLY);
			setFillColors(displaySettings);

            // Set label wrapping for upper label, lower label, and categories
            displaySettings.getCustomSettings().setUpperLabelWrapping(true);
            displaySettings.getCustomSettings().setUpperLabelWrappingFactor(1.5f);
            displaySettings.getCustomSettings().setLowerLabelWrapping(true);
            displaySettings.getCustomSettings().setLowerLabelWrappingFactor(1.5f);
            displaySettings.getCustomSettings().setCategoryLabelWrapping(true);
            displaySettings.getCustomSettings().setCategoryLabelWrappingMaxWidth(150);

        }
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Traverses the model, display settings, and state info to save changes
	 * that the user might have made.
	 * @param editor
	 * @return true if save successfully; otherwise, false
	 */
	public boolean saveSettings(TreeEditor editor)
	{
		ITreeModel model = editor.getTreeModel();
		ITreeDisplaySettings displaySettings = editor.getModelRenderer().getTreeDisplaySettings();
		ITreeStateInfo stateInfo = editor.getModelRenderer().getTreeStateInfo();

		// Called before saving so that every save helper can assume a non-null DOM.
		if (null == mDom || null == model || null == displaySettings || null == stateInfo)
			return false;

		// Each save helper appends any missing element to the document's first child.
		saveDisplaySettings(displaySettings);
		saveNodeStates(stateInfo);
		saveTreeColors(editor);
		saveFillColors(displaySettings);
		saveNodeColors(editor, displaySettings);


		return true;
	}

	/**
	 * Writes the current XML DOM to the specified output stream.
	 * @param out the output stream
	 * @return true if the dom was written; otherwise, false
	 */
	public boolean writeDom(OutputStream out)
	{
		try
		{
			DOMSource xmlSource = new DOMSource(mDom);
			StreamResult streamResult = new StreamResult(new OutputStreamWriter(out, "UTF-8"));
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.transform(xmlSource, streamResult);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	public void setLocaleInfo()
	{
		if (mDom == null)
			return;

		Element domElement;

    	Locale formattingLocale;
    	Locale outputLocale;

		String outputLangIdentifier = "";

		NodeList nodes = mDom.getElementsByTagName("displaySettings");
		if (nodes.getLength() <= 0)
			return;

		domElement = (Element) nodes.item(0);

		// Read in the output language
		outputLangIdentifier = domElement.getAttribute("olang");
		// At least two characters are needed for the language; characters from index 3 on are the
		// country, so in "en_US" the separator at index 2 is skipped.
		if (outputLangIdentifier.length() > 1)
		{
			String country = "";
			if (outputLangIdentifier.length() > 3)
				country = outputLangIdentifier.substring(3);

			if (country.length() > 0)
				outputLocale = new Locale(outputLangIdentifier.substring(0, 2), country);
			else
				outputLocale = new Locale(outputLangIdentifier.substring(0, 2));

			mOutputLocale = outputLocale;
		}

		// Read in the formatting locale
		String localeIdentifier = domElement.getAttribute("locale");
		// Like olang, at least two characters are needed for the language.
		if (localeIdentifier.length() > 1)
		{
			String country = "";
			if (localeIdentifier.length() > 3)
				country = localeIdentifier.substring(3);

			if (country.length() > 0)
				formattingLocale = new Locale(localeIdentifier.substring(0, 2), country);
			else
				formattingLocale = new Locale(localeIdentifier.substring(0, 2));

			mFormattingLocale = formattingLocale;
		}
	}

	/**
	 * Variable name to date format for date-valued variables, rebuilt on each setNumberFormat
	 * call.
	 */
	private HashMap<String, Format> mVarFormatMap = new HashMap<String, Format>();

	public Map<String, Format> getVarFormats()
	{
		return mVarFormatMap;
	}

	/**
	 * Retrieve the XML settings for node contents
	 *
	 * @return 1: display table only
	 *         2: display graph only
	 *         3: display both
	 */
	public byte getNodeView()
	{
		int value = 1;

		if (mDom == null)
			return (byte) value;

		Element domElement;
		NodeList nodes = mDom.getElementsByTagName("nodeContents");

		if (nodes.getLength() > 0)
		{
			domElement = (Element) nodes.item(0);
			String contents = domElement.getAttribute("contents");
			if (contents.equals("both"))
				value = 3;
			else if (contents.equals("graph"))
				value = 2;
			else
				value = 1;
		}

		return (byte) value;
	}

	// Parses out the tree orientation setting
	// Defaults to top down
	/**
	 * @return an integer corresponding to the orientation specified by the "treeOrientation" node in the dom
	 *   1 : Top down orientation
	 *   2 : Right to left orientation
	 *   3 : Left to right orientation
	 */
	public byte getTreeOrientation()
	{
		int value = 1;

		if (mDom == null)
			return (byte) value;

		Element domElement;
		NodeList nodes = mDom.getElementsByTagName("treeOrientation");

		if (nodes.getLength() > 0)
		{
			domElement = (Element) nodes.item(0);
			String orientation = domElement.getAttribute("orientation");

			if (orientation.equals("left-to-right"))
				value = 3;
			else if (orientation.equals("right-to-left"))
				value = 2;
			else
				value = 1;
		}

		return (byte) value;
	}

	// Retrieves the zoom factor
	// Defaults to 100%
	/**
	 * Retrieve the XML settings for tree zoom factor
	 *
	 * @return the zoom factor
	 */
	public int getZoomFactor()
	{
		int factor = 100;

		if (mDom == null)
			return factor;

		Element domElement;
		NodeList nodes = mDom.getElementsByTagName("treeZoom");

		if (nodes.getLength() > 0)
		{
			domElement = (Element) nodes.item(0);
			String zoomAttr = domElement.getAttribute("factor");
			if (zoomAttr.length() > 0)
			{
				// A non-numeric factor throws NumberFormatException; values outside 2 to 1000 fall
				// back to 100.
				factor = Integer.parseInt(zoomAttr);
				if (factor < 2 || factor > 1000)
					factor = 100;
			}
		}

		return factor;
	}

	public void setZoomFactor(ITreeDisplaySettings displaySettings)
	{
		int factor = 100;

		Element domElement;
		// Unlike the getters this has no null DOM check; callers must have a parsed model.
		NodeList nodes = mDom.getElementsByTagName("treeZoom");

		if (nodes.getLength() > 0)
		{
			domElement = (Element) nodes.item(0);
		}
		else
		{
			domElement = mDom.createElement("treeZoom");
			mDom.getDocumentElement().appendChild(domElement);
		}

		if (domElement != null)
		{
			factor = displaySettings.getZoomFactor();

			// Out-of-range factors are not written, so the element keeps its old value or stays
			// without a factor attribute.
			if (factor >= 2 && factor <= 1000)
				domElement.setAttribute("factor", Integer.toString(factor));
		}
	}

	// Retrieves the value of the hilite-predicted attribute in
	// the nodeContents section from the xml file, true if
	// attribute does not exist.
	public boolean getShowHilitePredicted()
	{
		boolean result = true;

		if (mDom == null)
			return result;

		Element domElement;
		NodeList nodes = mDom.getElementsByTagName("nodeContents");

		if (nodes.getLength() > 0)
		{
			domElement = (Element) nodes.item(0);
			String contents = domElement.getAttribute("hilitePredicted");
			if (contents.equals("false"))
				result = false;
		}

		return result;
	}

	// Retrieves the value of the showLegend attribute in
	// the legend section from the xml file
	// true if attribute does not exist
	public boolean getShowLegend()
	{
		boolean result = true;

		if (mDom == null)
			return result;

		Element domElement;
		NodeList nodes = mDom.getElementsByTagName("legend");

		if (nodes.getLength() > 0)
		{
			domElement = (Element) nodes.item(0);
			String showLegend = domElement.getAttribute("showLegend");
			if (showLegend.equals("false"))
				result = false;
		}

		return result;

	}

	// Retrieves the value of the show attribute in
	// predictorRanges section from the xml file
	// true if attribute does not exist
	public boolean getShowPredictorRanges()
	{
		boolean result = true;

		if (mDom == null)
			return result;

		Element domElement;
		NodeList nodes = mDom.getElementsByTagName("predictorRanges");

		if (nodes.getLength() > 0)
		{
			domElement = (Element) nodes.item(0);
			String showRanges = domElement.getAttribute("show");
			if (showRanges.equals("false"))
				result = false;
		}

		return result;

	}

	// Retrieves the value of the showTextRanges attribute in
	// predictorRanges section from the xml file
	// false if attribute does not exist
	public boolean getShowTextRanges()
	{
		boolean result = false;

		if (mDom == null)
			return result;

		Element domElement;
		NodeList nodes = mDom.getElementsByTagName("predictorRanges");

		if (nodes.getLength() > 0)
		{
			domElement = (Element) nodes.item(0);
			String showRanges = domElement.getAttribute("showTextRanges");
			if (showRanges.equals("true"))
				result = true;
		}

		return result;

	}

	// Retrieves the value of the show attribute in
	// branchStatistics section from the xml file
	// true if attribute does not exist
	public boolean getShowBranchStatistics()
	{
		boolean result = true;

		if (mDom == null)
			return result;

		Element domElement;
		NodeList nodes = mDom.getElementsByTagName("branchStatistics");

		if (nodes.getLength() > 0)
		{
			domElement = (Element) nodes.item(0);
			String showStatistics = domElement.getAttribute("show");
			if (showStatistics.equals("false"))
				result = false;
		}

		return result;
	}

	public boolean getShowBranchVariables()
	{
		boolean result = true;

		if (mDom == null)
			return result;

		Element domElement;
		NodeList nodes = mDom.getElementsByTagName("branchStatistics");

		if (nodes.getLength() > 0)
		{
			domElement = (Element) nodes.item(0);
			String showLabels = domElement.getAttribute("showVariables");
			if (showLabels.equals("false"))
				result = false;
		}
		return result;
	}


	// Retrieves the font size from the xml attribute
	// Defaults to the UI font size
	/**
	 * Retrieve the XML settings for font size
	 *
	 * @return the font size
	 */
	public int getFontSize()
	{
		int size = 0;
		if (mDom == null)
			return size;

		Element domElement;
		NodeList nodes = mDom.getElementsByTagName("fontData");

		if (nodes.getLength() > 0)
		{
			domElement = (Element) nodes.item(0);
			String fontSize = domElement.getAttribute("size");
			if (fontSize.length() > 0)
				size = Integer.valueOf(fontSize);
		}

		return size;
	}

	//Retrieves the font style from the xml attribute
	// Defaults to the UI font style
	/**
	 * Retrieve the XML settings for font style
	 *
	 * @return one of the following constants, listed in java.awt.Font:
	 * Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD + Font.ITALIC
	 */
	public int getFontStyle()
	{
		int style = Font.PLAIN;
		if (mDom == null)
			return style;

		Element domElement;
		NodeList nodes = mDom.getElementsByTagName("fontData");

		if (nodes.getLength() > 0)
		{
			domElement = (Element) nodes.item(0);
			String fontStyle = domElement.getAttribute("style");
			if (fontStyle.length() > 0)
			{
				if (fontStyle.equals("normal"))
					style = Font.PLAIN;
				else if (fontStyle.equals("bold"))
					style = Font.BOLD;
				else if (fontStyle.equals("italic"))
		            style = Font.ITALIC;
				else if (fontStyle.equals("bold-italic"))
		            style = Font.BOLD + Font.ITALIC;
			}
		}
		return style;
	}

	// Retrieves the font face from the xml attribute
	// Defaults to the UI font family
	/**
	 * Retrieve the XML settings for font family
	 *
	 * @return the font family, or an empty string if none is set
	 */
	public String getFontFace()
	{
		String fontFamily = "";
		if (mDom == null)
			return fontFamily;

		Element domElement;
		NodeList nodes = mDom.getElementsByTagName("fontData");

		if (nodes.getLength() > 0)
		{
			domElement = (Element) nodes.item(0);
			fontFamily = domElement.getAttribute("family");
		}

		return fontFamily;
	}

	private int lookupPrecision(ITreeDisplaySettings displaySettings)
	{
		int defaultPrecision = 2;
		if (mDom == null)
			return defaultPrecision;

		Element domElement;
		NodeList nodes = mDom.getElementsByTagName("numbers");

		if (nodes.getLength() > 0)
		{
			domElement = (Element) nodes.item(0);
			// Throws NumberFormatException if the attribute is missing or empty, which
			// applySettings catches and reports as failure.
			defaultPrecision = Integer.valueOf(domElement.getAttribute("defaultPrecision"));

		}
		else
		{
			defaultPrecision = getNumericPrecision(displaySettings);
		}
		return defaultPrecision;
	}

	public Color[] getColorVector(String vector)
	{
		Color[] dummy = new Color[0];
		if (mDom == null)
			return dummy;

		Vector colors = new Vector();
		Element domElement;
		NodeList nodes = mDom.getElementsByTagName(vector);

		if (nodes.getLength() == 0)
			return dummy;
		else
			domElement = (Element)nodes.item(0);

		// Reads colorItem elements from the first element with the given tag name anywhere in the
		// document.
		nodes = domElement.getElementsByTagName("colorItem");
		if (nodes.getLength() == 0)
			return dummy;

		int nColors = nodes.getLength();
		for (int i = 0; i < nColors; i++)
		{
			domElement = (Element)nodes.item(i);
			String colorHexValue = domElement.getAttribute("value");
			// An item without a value keeps its position as an unassigned color, the system
			// control color, so later colors still line up with their category positions.
			if (colorHexValue.length() > 0)
				colors.add(TreeViewUtil.makeARGBColor(colorHexValue));
			else
				colors.add(SystemColor.control);
		}

		Color[] chartColors = new Color[colors.size()];
		chartColors = (Color[])colors.toArray(chartColors);

		// Switch out unassigned colors for default colors.
		Color[] newColors =
		{
			new Color(0xEA, 0xD5, 0xF7, 255),
			new Color(0xD5, 0xE8, 0xF7, 255),
			new Color(0xDE, 0xF4, 0xF5, 255),
			new Color(0xEA, 0xFF, 0xEA, 255),
			new Color(0xFE, 0xFD, 0xDA, 255),
			new Color(0xF2, 0xF2, 0xF2, 255)
		};

		// Only entries at index 30 and later that equal the system control color are replaced,
		// with the default at index minus 30, cycling through the six defaults.
		final int indexStart = 30;  // Colors from index 30 on are replaced.
		for (int i = indexStart; i < chartColors.length; i++)
			if (chartColors[i].getRGB() == SystemColor.control.getRGB())
				chartColors[i] = newColors[(i - indexStart) % newColors.length];

		return chartColors;
	}

	private Document createDOM(InputSource source)
	{
		Document doc = null;
		try
		{
			DocumentBuilder builder = createDocumentBuilder();
			doc = builder.parse(source);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return doc;
	}

	private DocumentBuilder createDocumentBuilder()
	{
		DocumentBuilder documentBuilder = null;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Validation checks against the TreeView schema, with SchemaResolver supplying it from
			// mSchemaPath.
			factory.setAttribute("http://apache.org/xml/features/validation/schema", true);
			factory.setAttribute("http://apache.org/xml/properties/schema/external-schemaLocation",
					"http://xml.qualara.com/spss/treeview http://xml.qualara.com/spss/treeview/treeview-1.0.xsd");
			// Do not resolve external entities from the model text
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setValidating(true);
			factory.setNamespaceAware(true);
			factory.setIgnoringElementContentWhitespace(true);
			factory.setIgnoringComments(true);
			documentBuilder = factory.newDocumentBuilder();
			SchemaResolver resolver = new SchemaResolver(mSchemaPath);
			documentBuilder.setEntityResolver(resolver);
			// A null error handler means the parser's default handling, so validation errors may
			// only be reported rather than stop the parse.
			documentBuilder.setErrorHandler(null);
		}
		catch (Exception ex)
		{
				ex.printStackTrace();
		}
		return documentBuilder;
	}

	private void setDisplaySettings(ITreeModel model, ITreeDisplaySettings displaySettings)
	{
		displaySettings.setViewType(getNodeView());
		displaySettings.setOrientation(getTreeOrientation());

		if (!getShowHilitePredicted())
		{
			// Make the highlight transparent when the XML says not to highlight; one that is
			// already transparent stays so.
			Color current = (Color)displaySettings.getDominantCategoryHighlightPaint();

			displaySettings.setDominantCategoryHighlightPaint(
				new Color(current.getRed(), current.getGreen(), current.getBlue(), 0));
		}

		// A scale target leaves the legend setting untouched.
		if (model.getMetadata().getTarget().getMeasurementLevel() != IVariable.SCALE)
			displaySettings.getCustomSettings().showLegendTable(getShowLegend());

		displaySettings.setZoomFactor(getZoomFactor());
		displaySettings.getCustomSettings().showUpperLabel(getShowPredictorRanges());
		displaySettings.getCustomSettings().showLowerLabel(getShowBranchVariables());
		displaySettings.getCustomSettings().showFriendlierRangeDisplay(getShowTextRanges());
		displaySettings.getCustomSettings().showBranchStatisticsLabel(getShowBranchStatistics());

		// Must run after the view and label settings; lookupPrecision falls back to the precision
		// already on the settings when the XML has no numbers element.
		setNumberFormat(model, displaySettings, lookupPrecision(displaySettings));
		setSortOrder(displaySettings.getCustomSettings());

		String xmlFontFamily = getFontFace();
		Font curFont = displaySettings.getFont();

		String szFamily = curFont.getFamily();
		if (xmlFontFamily.length() == 0)
		{
			xmlFontFamily = szFamily;
		}
		int fontSizeDefined = getFontSize();
		// A size of 0 means unset, so the current font size is kept.
		if (fontSizeDefined == 0)
			fontSizeDefined = curFont.getSize();

		int fontstyle = getFontStyle();

        // Created at size 1 only to get an attribute map for the family and style; the real size
        // is put in next as a float.
        FontUIResource fontSample = new FontUIResource(
        		xmlFontFamily,
        		fontstyle, 1);

        Map attrmap = fontSample.getAttributes();
        attrmap.put(TextAttribute.SIZE, (float) fontSizeDefined);

		Font finalFont = new Font(attrmap);
		displaySettings.setFont(finalFont);
		displaySettings.setLegendFont(finalFont);
	}

	private void saveDisplaySettings(ITreeDisplaySettings displaySettings)
	{
		NodeList nodes = mDom.getElementsByTagName("nodeContents");
		Element domElement;
		if (nodes.getLength() > 0)
			domElement = (Element)nodes.item(0);
		else
		{
			domElement = mDom.createElement("nodeContents");
			mDom.getDocumentElement().appendChild(domElement);
		}

		String value;
		if (null != domElement)
		{
			value = "both";
			// View types: 1 table, 2 graph, anything else both, matching getNodeView.
			if (displaySettings.getViewType() == 1)
				value = "table";
			else if (displaySettings.getViewType() == 2)
				value = "graph";
			domElement.setAttribute("contents", value);

			value = "true";
			// A transparent highlight is saved as hilitePredicted false, which setDisplaySettings
			// reads back.
			if (((Color)displaySettings.getDominantCategoryHighlightPaint()).getAlpha() == 0)
				value = "false";
			domElement.setAttribute("hilitePredicted", value);
		}

		nodes = mDom.getElementsByTagName("legend");
		if (nodes.getLength() > 0)
			domElement = (Element)nodes.item(0);
		else
		{
			domElement = mDom.createElement("legend");
			mDom.getDocumentElement().appendChild(domElement);
		}

		if (null != domElement)
		{
			value = "true";
			if (!displaySettings.getCustomSettings().getLegendTableDisplayState())
				value = "false";
			domElement.setAttribute("showLegend", value);
		}

		nodes = mDom.getElementsByTagName("treeOrientation");
		if (nodes.getLength() > 0)
			domElement = (Element)nodes.item(0);
		else
		{
			domElement = mDom.createElement("treeOrientation");
			mDom.getDocumentElement().appendChild(domElement);
		}

		if (null != domElement)
		{
			value = "top-down";
			if (displaySettings.getOrientation() == 3)
				value = "left-to-right";
			else if (displaySettings.getOrientation() == 2)
				value = "right-to-left";
			domElement.setAttribute("orientation", value);
		}

		setZoomFactor(displaySettings);

		nodes = mDom.getElementsByTagName("predictorRanges");
		if (nodes.getLength() > 0)
			domElement = (Element)nodes.item(0);
		else
		{
			domElement = mDom.createElement("predictorRanges");
			mDom.getDocumentElement().appendChild(domElement);
		}

		if (null != domElement)
		{
			value = "true";
			if (!displaySettings.getCustomSettings().getUpperLabelDisplayState())
				value = "false";
			domElement.setAttribute("show", value);

			value = "false";
			if (displaySettings.getCustomSettings().getFriendlierRangeDisplay())
				value = "true";
			domElement.setAttribute("showTextRanges", value);
		}

		nodes = mDom.getElementsByTagName("branchStatistics");
		if (nodes.getLength() > 0)
			domElement = (Element)nodes.item(0);
		else
		{
			domElement = mDom.createElement("branchStatistics");
			mDom.getDocumentElement().appendChild(domElement);
		}

		if (null != domElement)
		{
			value = "true";
			if (!displaySettings.getCustomSettings().getLowerLabelDisplayState())
				value = "false";
			domElement.setAttribute("showVariables", value);

			value = "true";
			if (!displaySettings.getCustomSettings().getShowPredictorStatistics())
				value = "false";
			domElement.setAttribute("show", value);
		}

		nodes = mDom.getElementsByTagName("numbers");
		if (nodes.getLength() > 0)
			domElement = (Element)nodes.item(0);
		else
		{
			domElement = mDom.createElement("numbers");
			mDom.getDocumentElement().appendChild(domElement);
		}

		if (null != domElement)
		{
			domElement.setAttribute("defaultPrecision", String.valueOf(getNumericPrecision(displaySettings)));
		}

		Font curFont = displaySettings.getFont();

		nodes = mDom.getElementsByTagName("fontData");
		if (nodes.getLength() > 0)
			domElement = (Element)nodes.item(0);
		else
		{
			domElement = mDom.createElement("fontData");
			mDom.getDocumentElement().appendChild(domElement);
		}

		if (null != domElement)
		{
			domElement.setAttribute("family", curFont.getFamily());
			domElement.setAttribute("size", Integer.toString(curFont.getSize()));
			value = "normal";
			// The bold and italic check comes first because a bold-italic font also matches each
			// single check.
			if ((curFont.getStyle() & Font.BOLD + Font.ITALIC) == Font.BOLD + Font.ITALIC)
				value = "bold-italic";
			else if ((curFont.getStyle() & Font.BOLD) == Font.BOLD)
				value = "bold";
			else if ((curFont.getStyle() & Font.ITALIC) == Font.ITALIC)
	            value = "italic";
			domElement.setAttribute("style", value);
		}
	}

	// Sets the active node and selected nodes
	private void setNodeStates(ITreeStateInfo stateInfo)
	{
		if (mDom == null)
			return;

		Element domElement;
		NodeList nodes = mDom.getElementsByTagName("nodeState");

		String activeNodeString, selectedNodesString, collapsedNodesString;

		if (nodes.getLength() > 0)
		{
			// The active node is reset to 0 first so an empty attribute does not keep a previous
			// selection.
			stateInfo.setActiveNode(0);

			domElement = (Element) nodes.item(0);

			// Set the active node
			activeNodeString = domElement.getAttribute("activeNode");
			if (activeNodeString.length() > 0)
				stateInfo.setActiveNode(Integer.parseInt(activeNodeString));

			// Set selected nodes
			stateInfo.unselectAllNodes();
			selectedNodesString = domElement.getAttribute("selectedNodes");
			if (selectedNodesString.length() > 0)
			{
				int[] stateIDs = TreeViewUtil.parseNodeIds(selectedNodesString);
				if (stateIDs.length > 0)
				stateInfo.setNodeListSelected(stateIDs, true);
			}

			// Set collapsed nodes
			stateInfo.uncollapseAllNodes();
			collapsedNodesString = domElement.getAttribute("collapsedNodes");
			if (collapsedNodesString.length() > 0)
			{
				int[] stateIDs = TreeViewUtil.parseNodeIds(collapsedNodesString);
				if (stateIDs.length > 0)
					stateInfo.setNodeListCollapsed(stateIDs, true);
			}
		}
	}

	private void saveNodeStates(ITreeStateInfo stateInfo)
	{
		NodeList nodes = mDom.getElementsByTagName("nodeState");
		Element domElement;
		if (nodes.getLength() > 0)
			domElement = (Element)nodes.item(0);
		else
		{
			domElement = mDom.createElement("nodeState");
			mDom.getDocumentElement().appendChild(domElement);
		}

		if (null != domElement)
		{
			domElement.setAttribute("activeNode", Integer.toString(stateInfo.getActiveNode()));
			// Node id lists are written in the form read back by TreeViewUtil.parseNodeIds.
			domElement.setAttribute("selectedNodes", TreeViewUtil.toNodeList(stateInfo.getSelectedNodeIds()));
			domElement.setAttribute("collapsedNodes", TreeViewUtil.toNodeList(stateInfo.getCollapsedNodeIds()));
		}

	}

	// Sets the following values to the settings object.
	// Taken from the statFormats section of the xml file.
	protected void setNumberFormat(ITreeModel model, ITreeDisplaySettings displaySettings, int predictorPrecision)
	{
		displaySettings.setPrecisionPercent(1);
		displaySettings.setPrecisionPredicted(3);
		displaySettings.setPrecisionMean(3);
		displaySettings.setPrecisionStdDev(3);
		displaySettings.setPrecisionEffect(2);
		displaySettings.setPrecisionPredictorRange(predictorPrecision);
		displaySettings.setPrecisionPredictorStatistics(3);

		// Cleared so variables dropped from the XML do not keep formats from an earlier call.
		mVarFormatMap.clear();

		Element domElement;
		NodeList nodes = mDom.getElementsByTagName("statFormats");
		if (nodes.getLength() > 0)
		{
			domElement = (Element) nodes.item(0);
			Node node = domElement.getFirstChild();
			while (node != null)
			{
				String nodeName = node.getNodeName();
				if (nodeName.equals("dateFormat"))
				{
					ITreeDateSettings dateDisplaySettings = displaySettings.getDateSettings();
					String name = ((Element) node).getAttribute("name");
					String width = ((Element) node).getAttribute("width");
					String precision = ((Element) node).getAttribute("precision");
					DateFormat df = getDateFormat(name, width, precision);
					// TIME and DTIME are marked as format type 5 and get a fixed TIME width 10
					// duration format; other date formats are type 4 and go into the variable
					// format map.
					if (isDurationFormat(name))
					{
						displaySettings.setVariableFormat(model.getMetadata().getTarget().getName(),
								(byte) 5);
						dateDisplaySettings.setDurationFormat(
								getDateFormat("TIME", "10", "0"));
					}
					else
					{
						displaySettings.setVariableFormat(model.getMetadata().getTarget().getName(),
								(byte) 4);
						mVarFormatMap.put( model.getMetadata().getTarget().getName(), df);
					}
					dateDisplaySettings.setDateFormat(df);
					// Only the first dateFormat child of statFormats is applied, and it is applied
					// to the target variable.
					break;
				}
				node = node.getNextSibling();
			}
		}

		nodes = mDom.getElementsByTagName("predictorItem");
		for (int idx = 0; idx < nodes.getLength(); idx++)
		{
			domElement = (Element) nodes.item(idx);
			String varName = domElement.getAttribute("varName");
			String precision = domElement.getAttribute("precision");
			Node node = domElement.getFirstChild();
			// Only a direct child dateFormat of the predictorItem is used; without one, a
			// precision attribute sets that predictor's range precision instead.
			while ( (node != null) && !(node.getNodeName().equals("dateFormat")) )
				node = node.getNextSibling();
			if (node != null)
			{
				ITreeDateSettings dateDisplaySettings = displaySettings.getDateSettings();
				String name = ((Element) node).getAttribute("name");
				String width = ((Element) node).getAttribute("width");
				String prec = ((Element) node).getAttribute("precision");
				DateFormat df = getDateFormat(name, width, prec);
				if (isDurationFormat(name))
				{
					displaySettings.setVariableFormat(varName, (byte) 5);
					dateDisplaySettings.setDurationFormat(varName,
							getDateFormat("TIME", "10", "0"));
				}
				else
				{
					displaySettings.setVariableFormat(varName, (byte) 4);
					mVarFormatMap.put( varName, df);
				}
				displaySettings.getDateSettings().setDateFormat(varName, df);
			}
			else if (precision.length() > 0)
			{
				displaySettings.setPrecisionPredictorRange(varName, Integer.valueOf(precision).intValue());
			}
		}
	}

	protected boolean isDurationFormat(String format)
	{
		boolean result = false;

		// Both duration names are compared ignoring case, as in getDateFormat.
		if (format.equalsIgnoreCase("TIME")||format.equalsIgnoreCase("DTIME"))
			result = true;
		else
			result = false;

		return result;
	}

	protected DateFormat getDateFormat(String format, String width, String precision)
	{
		// The width must be a decimal integer; an empty or non-numeric width throws
		// NumberFormatException.
		long lWidth = Integer.valueOf( width );
		DateFormat df = null;
		String pattern = "";

		if (format.equalsIgnoreCase("DATE"))
		{
			//DATE    dd-MMM-yyyy    30-OCT-1995
			if (lWidth == 8)
				pattern = "dd-MM-yy";
			else if (lWidth == 9)
				pattern = "dd-MMM-yy";
			else if (lWidth == 10)
				pattern = "dd-MM-yyyy";
			else
				pattern = "dd-MMM-yyyy";
		}
		else if (format.equalsIgnoreCase("ADATE"))
		{
			//ADATE    MM/dd/yyyy    10/30/1995
			if (lWidth < 10)
				pattern = "MM/dd/yy";
			else
				pattern = "MM/dd/yyyy";
		}
		else if (format.equalsIgnoreCase("EDATE"))
		{
			//EDATE    dd.MM.yyyy    30.10.1995
			if (lWidth < 10)
				pattern = "dd.MM.yy";
			else
				pattern = "dd.MM.yyyy";
		}
		else if (format.equalsIgnoreCase("JDATE"))
		{
			//JDATE    yyyyDDD    1995303
			if (lWidth < 7)
				pattern = "yyDDD";
			else
				pattern = "yyyyDDD";
		}
		else if (format.equalsIgnoreCase("SDATE"))
		{
			//SDATE    yyyy/MM/dd    1995/10/30
			if (lWidth < 10)
				pattern = "yy/MM/dd";
			else
				pattern = "yyyy/MM/dd";
		}
		else if (format.equalsIgnoreCase("MOYR"))
		{
			//MOYR    MMM yyyy    OCT 1995
			if (lWidth < 8)
				pattern = "MMM yy";
			else
				pattern = "MMM yyyy";
		}
		else if (format.equalsIgnoreCase("QYR"))
		{
			//QYR    q Q yyyy    4 Q 1995
			return DateFormat.getDateInstance(DateFormat.SHORT, getNumericLocale());
		}
		else if (format.equalsIgnoreCase("WKYR"))
		{
			//WKYR    ww \W\K yyyy    44 WK 1995
			if (lWidth < 10)
				pattern = "ww 'WK' yy";
			else
				pattern = "ww 'WK' yyyy";
		}
		else if (format.equalsIgnoreCase("DATETIME"))
		{
			//DATETIME23    dd-MMM-yyyy HH:mm:ss.SS    30-OCT-1995 12:34:56.78
			//DATETIME    dd-MMM-yyyy HH:mm:ss    30-OCT-1995 12:34:56 (default)
			//DATETIME17    dd-MMM-yyyy HH:mm    30-OCT-1995 12:34

			if (lWidth == 17 )
				pattern = "dd-MMM-yyyy HH:mm";
			else if (lWidth == 20)
				pattern = "dd-MMM-yyyy HH:mm:ss";
			else
				pattern = "dd-MMM-yyyy HH:mm:ss";
		}
		else if (format.equalsIgnoreCase("TIME"))
		{
			//TIME8.2    HH:mm:ss.SS    12:34:56.78
			//TIME    HH:mm:ss    12:34:56 (default)
			//TIME5    HH:mm    12:34
			if (lWidth == 5)
				pattern = "HH:mm";
			else if (lWidth == 8)
				pattern = "HH:mm:ss";
			else
				pattern = "HH:mm:ss";
		}
		else if (format.equalsIgnoreCase("DTIME"))
		{
			//DTIME12.2     dd HH:mm:ss.SS    1000.12:34:56.78
			//DTIME    dd HH:mm:ss    1000.12:34:56 (default)
			//DTIME9     dd HH:mm    1000.12:34
			if (lWidth == 9)
				pattern = "DD HH:mm";
			else if (lWidth == 12)
				pattern = "DD HH:mm:ss";
			else
				pattern = "DD HH:mm:ss";
		}
		else if (format.equalsIgnoreCase("WKDAY"))
		{
			//WKDAY    WW    TUESDAY
			//WKDAY3    www    TUE
			if (lWidth < 4)
				pattern = "EEE";
			else
				pattern = "EEEEE";
		}
		else if (format.equalsIgnoreCase("MONTH"))
		{
			//MONTH    MM    OCTOBER
			//MONTH3    MMMMMMMMM    OCT
			if (lWidth < 4)
				pattern = "MMM";
			else
				pattern = "MMMMM";
		}
		else
		{
			// Unknown format names fall back to the DATE layout.
			pattern = "dd-MMM-yyyy";
		}

		// Patterns use the numeric locale, so month and weekday names follow that locale.
		df = new SimpleDateFormat(pattern, getNumericLocale());
		return df;
	}

	// Retrieves the sort order preference from the xml file.
	// Defaults to ascending by value.
	/**
	 * Applies the XML settings for category target panel sort order:
	 *    1: by value ascending, 2: by value descending,
	 *    3: by label ascending, 4: by label descending, 0: none
	 */
	void setSortOrder(ITreeCustomSettings customSettings)
	{
		int order = 1;

		Element domElement;
		NodeList nodes = mDom.getElementsByTagName("sortData");

		if (nodes.getLength() > 0)
		{
			domElement = (Element)nodes.item(0);
			String sortType = domElement.getAttribute("sortType");
			String sortOrder = domElement.getAttribute("sortOrder");

			if (sortType.length() > 0 && sortOrder.length() > 0)
			{
				if (sortType.equals("by-value"))
				{
					// Sorting by value
					order = (sortOrder.equals("ascending") ? 1 : 2);
				}
				else if (sortType.equals("by-label"))
				{
					// Sorting by category
					order = (sortOrder.equals("ascending") ? 3 : 4);
				}
                else
                    order = 0;
			}
		}
		customSettings.setSortOrderTargetCategories((short)order);
	}

    /**
     * Returns the current predictor precision
     * @param settings  The settings
     */
    public int getNumericPrecision(ITreeDisplaySettings settings)
    {
        int nPrecision = 2;
        if (settings != null)
        {
            nPrecision = settings.getPrecisionPredictorRange();
        }
        return nPrecision;
    }

	/**
	 * Paint types accepted by SetTreeColors; MAX_COLORS is the length of the fallback color cycle.
	 */
	public final static int COLORS_ONLY = 1;
	public final static int PATTERNS_ONLY = 2;
	public final static int COLORS_AND_PATTERNS = 3;
	public final static int GRADIENT_FILLS = 4;
	public final static int MAX_COLORS = 8;

	/**
	 * Sets the chart category paints to color
	 *
	 * @param
	 *      paint Type: COLORS_ONLY; PATTERNS_ONLY; COLORS_AND_PATTERNS
	 *      GRADIENT_FILLS;
	 */
	private void SetTreeColors(ITreeModel myModel, ITreeDisplaySettings displaySettings, int paintType)
	{
		if (displaySettings == null)
			return;

		// chartColors entries are matched to target categories by position.
		Color[] useTheseColors = getColorVector("chartColors");

		ArrayList paints = null;

		String[] catNames = myModel.getMetadata().getTarget().getValidValueNames();
		if (catNames != null)
		{
			Color[] defaultColors =
			{
				Color.blue, Color.red, Color.green, Color.magenta,
				Color.yellow, Color.cyan, Color.orange, Color.pink
			};

			int size = catNames.length;
			if (paintType == COLORS_ONLY)
			{
				paints = new ArrayList(size);
				for (int i = 0; i < size; i++)
				{
					// Falls back to the built-in cycle of eight colors once the XML palette runs
					// out; for example with 3 palette colors, category index 5 gets
					// defaultColors[5].
					if (useTheseColors == null   ||   useTheseColors.length < i + 1)
						paints.add(defaultColors[i%MAX_COLORS]);
					else
						paints.add(useTheseColors[i]);
				}
			}
			else if (paintType == PATTERNS_ONLY)
				paints = getPatterns(size, null);
			else if (paintType == COLORS_AND_PATTERNS)
				paints = getPatterns(size, useTheseColors);
			else if (paintType == GRADIENT_FILLS)
				paints = getGradients(size, useTheseColors);
			else
				// not implemented
				return;

			if (null == paints)
				return;

			for (int i = 0; i < size; i++)
			{
				// A null category name or paint is traced and skipped, so the remaining categories
				// are still colored.
				if (catNames[i] != null && paints.get(i) != null)
					displaySettings.setCatPaint(catNames[i], (Paint)paints.get(i));
				else
				{
					// Report the category that could not be colored
					String msg =
						"Error setting cat color #" + (1+i) +
						((catNames[i] == null) ? ": catName " : ": color is null\n");
					if (msg.length() > 0)
						TraceSettings.trace1(msg, 2);
				}
			}
		}
		else
		{
			// Predicting scale; only set one color.
			Color[] defaultColors =
			{
				new Color(0, 128, 0)	// green
			};

			int size = 1;
			if (paintType == COLORS_ONLY)
			{
				paints = new ArrayList(size);
				for (int i = 0; i < size; i++)
					paints.add(useTheseColors.length > i ? useTheseColors[i] : defaultColors[i]);
			}
			else if (paintType == PATTERNS_ONLY)
				paints = getPatterns(size, null);
			else if (paintType == COLORS_AND_PATTERNS)
				paints = getPatterns(size, useTheseColors);
			else if (paintType == GRADIENT_FILLS)
				paints = getGradients(size, useTheseColors);
			else
				return; // not implemented

			if (null == paints)
				return;

			// A scale target has a single graph paint instead of per-category paints.
			displaySettings.setGraphPaint((Paint) paints.get(0));
		}
	}

	private void saveNodeColors(TreeEditor editor, ITreeDisplaySettings displaySettings)
	{
		Element parent;
		Element colorList;
		Element colorItem;

		NodeList nodes = mDom.getElementsByTagName("colorData");
		if (nodes.getLength() == 0)
		{
			parent = mDom.createElement("colorData");
			mDom.getDocumentElement().appendChild(parent);
			colorList = mDom.createElement("chartColors");
			parent.appendChild(colorList);
		}
		else
		{
			parent =(Element)nodes.item(0);
			nodes = parent.getElementsByTagName("chartColors");
			if (nodes.getLength() == 0)
			{
				colorList = mDom.createElement("chartColors");
				parent.appendChild(colorList);
			}
			else
				colorList =(Element)nodes.item(0);
		}
		nodes = colorList.getElementsByTagName("colorItem");

		int nodesFound = nodes.getLength();

		String[] catNames = editor.getTreeModel().getMetadata().getTarget().getValidValueNames();
		if (catNames != null)
		{
			int size = catNames.length;
			for (int i = 0; i < size; i++)
			{
				// Assumes every category paint is a plain Color.
				Color color = (Color)displaySettings.getCatPaint(catNames[i]);

				// Reuses the colorItem at the same position as the category, so saved order
				// matches the category order read back by getColorVector.
				if (nodesFound > i)
					colorItem =(Element)nodes.item(i);
				else
					colorItem = null;

				if (colorItem == null)
				{
					colorItem = mDom.createElement("colorItem");
					colorList.appendChild(colorItem);
				}

				colorItem.setAttribute("value", TreeViewUtil.getColorValue(color));
			}
		}
		else
		{
			// Assumes the graph paint is a plain Color; a pattern or gradient paint here would
			// fail the cast.
			Color color = (Color)displaySettings.getGraphPaint();

			if (nodesFound > 0)
				colorItem =(Element)nodes.item(0);
			else
				colorItem = null;

			if (colorItem == null)
			{
				colorItem = mDom.createElement("colorItem");
				colorList.appendChild(colorItem);
			}

			colorItem.setAttribute("value", TreeViewUtil.getColorValue(color));
		}
	}

	private void saveTreeColors(TreeEditor editor)
	{
		Element parent;
		Element colorList;
		Element colorItem;

		NodeList nodes = mDom.getElementsByTagName("colorData");
		if (nodes.getLength() == 0)
		{
			parent = mDom.createElement("colorData");
			mDom.getDocumentElement().appendChild(parent);
			colorList = mDom.createElement("swatchColors");
			parent.appendChild(colorList);
		}
		else
		{
			parent =(Element)nodes.item(0);
			nodes = parent.getElementsByTagName("swatchColors");
			if (nodes.getLength() == 0)
			{
				colorList = mDom.createElement("swatchColors");
				parent.appendChild(colorList);
			}
			else
				colorList =(Element)nodes.item(0);
		}
		nodes = colorList.getElementsByTagName("colorItem");

		// Get the color swatches from the palette panel.
		JToggleButton buttons[] = editor.getTreePalette().getColorWellButtons();
		int numberColors = buttons.length;

		int nodesFound = nodes.getLength();

		// The first three color wells are not written out.
		for (int i = 3; i < numberColors; i++)
		{
			Color color = buttons[i].getBackground();

			// Swatch index i maps to colorItem i - 3; existing items are overwritten in order and
			// extra ones are appended, while surplus old items are left in place.
			if (i - 3 < nodesFound)
				colorItem =(Element)nodes.item(i - 3);
			else
			{
				colorItem = mDom.createElement("colorItem");
				colorList.appendChild(colorItem);
			}
			colorItem.setAttribute("value", TreeViewUtil.getColorValue(color));
		}
	}

	private void setFillColors(ITreeDisplaySettings displaySettings)
	{
		if (mDom == null)
			return;

		// Defaults are set before reading colorData so missing attributes, or a missing element,
		// leave white fills and black lines.
		displaySettings.setNodeBkndPaint(Color.white);
		displaySettings.setTreeBkndPaint(Color.white);
		displaySettings.setTreeColor(Color.black);

		// Unset text, link and border colors fall back to the stroke default, black, not to the
		// XML stroke.
		Color linesColor = displaySettings.getTreeColor();

		Element domElement;
		NodeList nodes = mDom.getElementsByTagName("colorData");

		String colorHexValue;
		Color aColor;

		if (nodes.getLength() > 0)
		{
			domElement =(Element) nodes.item(0);

			// NodeFill
			colorHexValue = domElement.getAttribute("nodeFill");
			if (colorHexValue.length() > 0)
				displaySettings.setNodeBkndPaint(TreeViewUtil.makeARGBColor(colorHexValue));

			// BkndFill
			colorHexValue = domElement.getAttribute("bkndFill");
			if (colorHexValue.length() > 0)
				displaySettings.setTreeBkndPaint(TreeViewUtil.makeARGBColor(colorHexValue));

			// Stroke
			colorHexValue = domElement.getAttribute("stroke");
			if (colorHexValue.length() > 0)
				aColor = TreeViewUtil.makeARGBColor(colorHexValue);
			else
				aColor = linesColor;
			displaySettings.setTreeColor(aColor);

			// NodeText
			colorHexValue = domElement.getAttribute("nodeText");
			if (colorHexValue.length() > 0)
				aColor = TreeViewUtil.makeARGBColor(colorHexValue);
			else
				aColor = linesColor;
			displaySettings.setInteriorNodeTextColor(aColor);

			// LinkText
			colorHexValue = domElement.getAttribute("linkText");
			if (colorHexValue.length() > 0)
				aColor = TreeViewUtil.makeARGBColor(colorHexValue);
			else
				aColor = linesColor;
			displaySettings.setExteriorNodeTextColor(aColor);

			// LinkColor
			colorHexValue = domElement.getAttribute("linkColor");
			if (colorHexValue.length() > 0)
				aColor = TreeViewUtil.makeARGBColor(colorHexValue);
			else
				aColor = linesColor;
			displaySettings.setLinkColor(aColor);

			// NodeBorderColor
			colorHexValue = domElement.getAttribute("nodeBorderColor");
			if (colorHexValue.length() > 0)
				aColor = TreeViewUtil.makeARGBColor(colorHexValue);
			else
				aColor = linesColor;
			displaySettings.setNodeBorderColor(aColor);

			// Predictor Highlighting
			colorHexValue = domElement.getAttribute("predictorHightlight");
			if (colorHexValue.length() > 0)
			{
				Paint highlightPaint = displaySettings.getDominantCategoryHighlightPaint();
				if (highlightPaint instanceof Color)
				{
					Color curPaint = (Color)highlightPaint;
					int alpha = curPaint.getAlpha();
					// With the override on and a transparent highlight, the node fill color
					// replaces it, taking the node fill's own alpha.
					if (alpha == 0 && mHilightOverride)
						curPaint = (Color)displaySettings.getNodeBkndPaint();
					else
					{
						curPaint = TreeViewUtil.makeARGBColor(colorHexValue);
						// Keeps the current alpha so a highlight turned off (alpha 0) stays off
						// after the XML color is applied.
						curPaint = new Color(curPaint.getRed(), curPaint.getGreen(), curPaint.getBlue(), alpha);
					}
					displaySettings.setDominantCategoryHighlightPaint(curPaint);
				}
			}
		}
	}

	private void saveFillColors(ITreeDisplaySettings displaySettings)
	{
		NodeList nodes = mDom.getElementsByTagName("colorData");
		Element domElement;
		if (nodes.getLength() > 0)
			domElement =(Element)nodes.item(0);
		else
		{
			domElement = mDom.createElement("colorData");
			mDom.getDocumentElement().appendChild(domElement);
		}

		Color aColor;

		Paint treeBkndPaint = displaySettings.getTreeBkndPaint();
		if (null != domElement && treeBkndPaint instanceof Color)
		{
			aColor = (Color)treeBkndPaint;
			domElement.setAttribute("bkndFill", TreeViewUtil.getColorValue(aColor));
		}

		Paint nodeBkndPaint = displaySettings.getNodeBkndPaint();
		if (null != domElement && nodeBkndPaint instanceof Color)
		{
			aColor = (Color)nodeBkndPaint;
			domElement.setAttribute("nodeFill", TreeViewUtil.getColorValue(aColor));
		}

		aColor = displaySettings.getTreeColor();
		if (null != domElement && aColor instanceof Color)
			domElement.setAttribute("stroke", TreeViewUtil.getColorValue(aColor));

		aColor = displaySettings.getInteriorNodeTextColor();
		if (null != domElement && aColor instanceof Color)
			domElement.setAttribute("nodeText", TreeViewUtil.getColorValue(aColor));

		aColor = displaySettings.getExteriorNodeTextColor();
		if (null != domElement && aColor instanceof Color)
			domElement.setAttribute("linkText", TreeViewUtil.getColorValue(aColor));

		aColor = displaySettings.getNodeBorderColor();
		if (null != domElement && aColor instanceof Color)
			domElement.setAttribute("nodeBorderColor", TreeViewUtil.getColorValue(aColor));

		aColor = displaySettings.getLinkColor();
		if (null != domElement && aColor instanceof Color)
			domElement.setAttribute("linkColor", TreeViewUtil.getColorValue(aColor));

		Paint highlightPaint = displaySettings.getDominantCategoryHighlightPaint();
		if (null != domElement && highlightPaint instanceof Color)
			domElement.setAttribute("predictorHightlight", TreeViewUtil.getColorValue((Color)highlightPaint));

	}

	private ArrayList<Paint> getPatterns(int numPatterns, Color[] colors)
	{
		ArrayList<Paint> paints = new ArrayList<Paint>(numPatterns);

		int patternSize = 8;
		Point p1 = new Point(0, 0);
		Point p2 = new Point(0, 0);

		for (int pos = 0; pos < numPatterns; pos++)
		{
			BufferedImage bi = new BufferedImage(patternSize, patternSize, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2d = bi.createGraphics();
			Color c1;

			// Indexes colors by position, so colors must hold at least numPatterns entries when it
			// is not null.
			if (colors != null)
				c1 = colors[pos];
			else
				c1 = Color.black;

			// The pattern is the given color (or black) filled in, with white lines or an oval
			// drawn over it.
			g2d.setPaint(c1);
			g2d.fillRect(0, 0, patternSize, patternSize);

			Color c2 = Color.white;
			g2d.setPaint(c2);

			// Position 4 gets a white dot instead of lines; getXYPatternPos has no case for 4.
			if (pos == 4)
				g2d.fillOval(0, 0, (patternSize / 2) + 1, (patternSize / 2) + 1);
			else
			{
				for (int idx = 0; idx < patternSize; idx++)
				{
					// Line positions run offset*2 or offset*3 across the 8-pixel tile, so later
					// lines fall beyond the tile and are clipped; for example case 3 draws x = 0,
					// 2, 4, 6 and then 8 to 14 off the tile.
					getXYPatternPos(pos % MAX_COLORS, idx, p1, p2);
					g2d.drawLine(p1.x, p1.y, p2.x, p2.y);
				}
			}

			Rectangle r2d = new Rectangle( 0, 0, patternSize, patternSize );
			TexturePaint tp = new TexturePaint(bi, r2d);

			paints.add(tp);
		}

		return paints;
	}

	/**
	 * Fills p1 and p2 with the end points of line number offset for pattern type 0 to 7; for type
	 * 4, or any unlisted type, the points keep their previous values.
	 */
	private void getXYPatternPos(int type, int offset, Point p1, Point p2)
	{
		switch(type)
		{
		case 3:
			p1.x = (offset) * 2;
			p1.y = 0;
			p2.x = (offset) * 2;
			p2.y = 8;
			break;
		case 6:
			if (offset % 1 == 0)
			{
				p1.x = 0;
				p1.y = (offset) * 2;
				p2.x = 8;
				p2.y = (offset) * 2;
			}
			else
			{
				p1.x = (offset) * 2;
				p1.y = 0;
				p2.x = (offset) * 2;
				p2.y = 8;
			}
			break;
		case 5:
			p1.x = (offset) * 2;
			p1.y = 0;
			p2.x = 0;
			p2.y = (offset) * 2;
			break;
		case 0:
			p1.x = 0;
			p1.y = (offset) * 2;
			p2.x = 8;
			p2.y = (offset) * 2;
			break;
		case 1:
			p1.x = 0;
			p1.y = (offset) * 2;
			p2.x = (offset) * 2;
			p2.y = 8;
			break;
		case 2:
			p1.x = 1 + (offset) * 3;
			p1.y = 0;
			p2.x = 1 + (offset) * 3;
			p2.y = 8;
			break;
		case 7:
			p1.x = 0;
			p1.y = (offset) * 3;
			p2.x = (offset) * 3;
			p2.y = 0;
			break;
		}
	}

	private ArrayList<Paint> getGradients(int numGradients, Color[] colors)
	{
		ArrayList<Paint> paints = new ArrayList<Paint>(numGradients);

		int patternSize = 8;

		Color startColor = new Color(0xE0, 0xE0, 0xE0);  // light gray
		Paint p;

		for (int pos = 0; pos < numGradients; pos++)
		{
			// Cyclic gradient from light gray to colors[pos] along the 8x8 diagonal; colors must
			// be non-null with at least numGradients entries.
			p = new GradientPaint(0.0f, 0.0f, startColor,
				                (float) patternSize, (float) patternSize,
				                colors[pos],
				                true);
			paints.add(p);
		}

		return paints;
	}

	/**
	 * SimpleDateFormat that prefixes the formatted time with a day count,
	 * since date format strings such as DTIME's "DD HH:mm:ss" have no
	 * number-of-days field in SimpleDateFormat.
	 */
	public class DurationFormat extends SimpleDateFormat
    {
    	/**
    	 * Inner class, so it reads the enclosing display's numeric locale when formatting.
    	 */
    	public DurationFormat(String pattern, Locale locale)
        {
        	super(pattern, locale);
        }

        @Override
        public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition)
        {
        	Calendar c = Calendar.getInstance();
        	c.setTime(date);

        	// Only the time of day is kept from the input date; the reference is built in the
        	// default time zone.
        	Calendar ref = new GregorianCalendar(1970, Calendar.FEBRUARY, 1,
                        c.get(Calendar.HOUR_OF_DAY),
                        c.get(Calendar.MINUTE),
                        c.get(Calendar.SECOND));

        	// Formats with this object's pattern, so for "DD HH:mm:ss" the day-of-year field of
        	// the 1 Feb reference date also appears after the prefix.
        	SimpleDateFormat timefmt = new SimpleDateFormat(this.toPattern(), getNumericLocale());
        	long ms = ref.getTimeInMillis();
        	// ms is in milliseconds, so it is divided by 86400000, the milliseconds per day; for a
        	// reference of 1 Feb 1970 00:00 UTC, ms is 2678400000 and d is 31.
        	long d = ms / 86400000; // We made all durations start on Feb 1, 1970.

        	toAppendTo.append(d + " " + timefmt.format(ref.getTime()));

            return toAppendTo;
        }
    }
}
