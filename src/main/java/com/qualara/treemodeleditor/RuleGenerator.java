package com.qualara.treemodeleditor;

import com.qualara.tree.rules.IConcreteRulesGenerator;
import com.qualara.tree.rules.RulesExportOptions;
import com.qualara.tree.rules.SPSSRulesGenerator;
import com.qualara.tree.rules.SQLRulesGenerator;
import com.qualara.tree.rules.TreeModelRulesBuilder;
import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.tree.treemodel.ITreeNode;
import com.qualara.tree.treemodel.IValue;
import com.qualara.tree.treemodel.IVariable;
import com.qualara.tree.util.TextWrappingSpecs;
import com.qualara.treemodeleditor.res.TreeResUtil;
import com.qualara.util.expression.Node;

import java.awt.Font;
import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.plaf.FontUIResource;

/**
 * Class used to generate selection, assignment or FILTER BY syntax
 * for either one or multiple nodes.
 */

public class RuleGenerator {

	/** Constants used to specify rules *syntax*, not rules type. */
	public static final int SPSS_SYNTAX = 0;
	public static final int SQL_SYNTAX  = 1;
	public static final int GENERIC_SYNTAX = 2;

	/** Tree editor instance to which this instance applies. */
	protected TreeEditor mEditor = null;

	/** Tree model instance to which this instance applies. */
	protected ITreeModel mModel = null;
	
	/** Flag indicates whether current locale is MBCS. Used to limit line width.*/
	protected boolean mIsMBCSLocale = false;

	/**
	 * Constructor, takes the model instance for which rules are to be
	 * generated.
	 *
	 * @param  editor	tree editor containing the model for which rules
	 *					are to be generated.
	 */

	public RuleGenerator(TreeEditor editor) {
		this.mEditor = editor;
		mModel = mEditor.getTreeModel();
		Locale numericLocale = mEditor.getDisplayData().getNumericLocale();
		// Locale.equals needs language and country to match exactly, so a locale such as zh_HK or
		// ja with a variant is not treated as MBCS.
		if ((numericLocale.equals(Locale.JAPAN)) ||
			(numericLocale.equals(Locale.JAPANESE)) ||
			(numericLocale.equals(Locale.SIMPLIFIED_CHINESE)) ||
			(numericLocale.equals(Locale.TRADITIONAL_CHINESE)) ||
			(numericLocale.equals(Locale.CHINESE)) ||
			(numericLocale.equals(Locale.KOREA)) ||
			(numericLocale.equals(Locale.KOREAN))) {
			// Halves the SPSS rule line width from 128 to 64 in getBaseRuleString.
			mIsMBCSLocale = true;
		}
	}

	/**
	 * Set the model to be used by this object.
	 *
	 * @param  model	tree model instance for which rules are to be
	 *					generated.
	 */

	public void setModel(ITreeModel model) { this.mModel = model; }


	/**
	 * Generate syntax for one or more nodes, designed to select only those
	 * records associated with the node(s).
	 *
	 * @param  nodeIds	array of node Ids to be included.
	 * @param  rulesSyntax  set to one of the syntax constants identifying
	 *					the rules language syntax to be used for the string.
	 * @param  countNote	text inserted into the generated syntax as a
	 *						comment line.
	 * @param  forceVarLabels	flag; set true to have variables and values
	 *							rendered as their labels.
	 * @param  withSurrogates	flag; set true to include surrogates in
	 *							the rules.
	 * 
	 * @return	a string having newline characters separating multiple lines.
	 */

	public String generateSelectionSyntax(int[] nodeIds,int rulesSyntax,String countNote,
											boolean forceVarLabels, boolean withSurrogates) {
		ITreeNode[] rootNodes;
		String syntax = "",rulesText = "";
		String startText = "", endText = "";
		String filterVar = TreeResUtil.getString("Insert_Filter_Var");

		// Retrieve the TreeNode instances for this set of ids

		rootNodes = getNodes(nodeIds);
		rulesText = getBaseRuleString(rootNodes, rulesSyntax, forceVarLabels, withSurrogates);

		// And make adjustments to specifics of individual languages.

		if (rulesSyntax == SPSS_SYNTAX) {

			// The filter variable comes from a resource string and is both computed and used in
			// FILTER BY, so the two must stay the same name; the rules text sits inside the
			// opening parenthesis.
			startText = "* " + countNote + ".\nCOMPUTE " + filterVar + "=\n  (";
			endText = ").\nFILTER BY " + filterVar + ".\nEXECUTE.\n";

		} else if (rulesSyntax == SQL_SYNTAX) {

			// SQL and generic output name the table as the literal placeholder <TABLE>, which has
			// to be replaced before the text can be run.
			startText = "/* " + countNote + " */\nSELECT * FROM <TABLE>\nWHERE ";
			endText = ";\n";

		} else if (rulesSyntax == GENERIC_SYNTAX) {

			// getBaseRuleString returns an empty string for GENERIC_SYNTAX, so this branch yields
			// a WHERE with nothing after it. Any other syntax value gets no start or end text at
			// all.
			startText = "/* " + countNote + " */\nSELECT ALL FROM <TABLE>\nWHERE ";
			endText = "\n";
		}

		syntax = startText + rulesText + endText;

		return syntax;
	}


	/**
	 * Can be called to generate syntax assigning node, prediction and
	 * probability values for each of the given nodes.
	 *
	 * @param  nodeIds	array of tree-node ids to be included.
	 * @param  rulesSyntax  set to one of the syntax constants identifying
	 *					the rules language syntax to be used for the string.
	 * @param  forceVarLabels	flag; set true to have variables and values
	 *							rendered as their labels.
	 * @param  withSurrogates	flag; set true to include surrogates in
	 *							the rules.
	 * 
	 * @return	a string having newline characters separating multiple lines.
	 */

	public String generateAssignSyntax(int[] nodeIds, int rulesSyntax,
									   boolean forceVarLabels, boolean withSurrogates) {
		Object        nodeValue = null;
		Double        valueProbability = null;
		String		  rulesText = "";
		String        assignmentSyntax = "";
		String        startText = "", endText = "";
		// A null array of valid value names means the target has no categories; the prediction is
		// then read from getPredicted() and no probability is written.
		String[]	  tgtCats = mModel.getMetadata().getTarget().getValidValueNames();
		short  		  tgtStorage = mModel.getMetadata().getTarget().getStorageType();
		boolean		  isStringTarget = false;

		// Storage type 1 is a string target, 0 a numeric one.

		isStringTarget = (tgtStorage == IVariable.STRING);
		
		// Retrieve the TreeNode instances for this set of ids

		ITreeNode[] nodes = getNodes(nodeIds);

		// If the target var is a string and SPSS syntax is requested, insert
		// an SPSS declaration command for the prediction variable. Its length
		// is that of the longest prediction among the nodes, or 8 if that is empty.

		if ((rulesSyntax == SPSS_SYNTAX) && isStringTarget && (nodes.length > 0)) {
			String	 pred = "";
			int		 predLen = 0;

			// For example, dominant categories "Yes" and "Maybe" give "string pre_001 (a5).".
			pred = "string pre_001 (a";
			for (ITreeNode n : nodes) {
				String testPred = tgtCats != null ? n.getDominantCategory() : n.getPredicted().toString();
				predLen = Math.max(predLen, testPred.length());
			}
			// An empty prediction would declare a zero-width string, so 8 is used instead.
			predLen = predLen > 0 ? predLen : 8;

			pred += Integer.toString(predLen) + ").\n";
			assignmentSyntax += pred;
		}
		
		// Locale.US symbols keep the decimal point a '.' whatever the display locale, as the
		// syntax requires. The pattern drops trailing zeros and keeps up to six decimals, so 0.25
		// prints as "0.25" and 1/3 as "0.333333".
		DecimalFormat df = new DecimalFormat( "0.######", new DecimalFormatSymbols(Locale.US) );

		for (int i=0; i< nodes.length; i++) {
			ITreeNode node = nodes[i];
			String summaryTag =	TreeResUtil.getString("Summary_Window_Title") + " " + String.valueOf(node.getId());
			String nodeValueText = "";
			String nodeProbabilityText = "";

			if (tgtCats != null) {
				String dominant = node.getDominantCategory();
				List values = mModel.getMetadata().getTarget().getCategories();
				// For numeric targets the dominant category name has to parse as a double; a name
				// that does not parse throws NumberFormatException.
				double dblNodeValue = (isStringTarget ? 0.0 : Double.valueOf(dominant).doubleValue());

				// Reset per node, so a node whose category matches none gets no value.
				nodeValue = null;
				for (int v=0; v< values.size(); v++) {
					IValue value = (IValue)values.get(v);
					if (isStringTarget && value.getStringValue().equals(dominant) ||
						((tgtStorage == IVariable.NUMERIC) && (dblNodeValue == value.getDoubleValue()))) {

						if (tgtStorage == IVariable.STRING)
							nodeValue = "\"" +value.getStringValue() + "\"";
						else {
							double dbl = value.getDoubleValue();
							nodeValue = df.format(dbl);
						}
						break;
					}
				}
				// The category percent is 0 to 100 and is stored as a fraction, so 75 becomes
				// 0.75.
				valueProbability = new Double(node.getClsInfo().getCategoryPercent(dominant) / 100.0);
			} else {
				nodeValue = node.getPredicted();
				valueProbability = null;
			}
			nodeValueText = nodeValue == null ? "" : nodeValue.toString();
			nodeProbabilityText = "";
			if (valueProbability != null) {
				nodeProbabilityText = df.format( valueProbability.doubleValue() );
			}

			String    assignmentPart = "";
			ITreeNode[] subNodeArray = new ITreeNode[1];

			subNodeArray[0] = node;
			// Rules are built one node at a time so each assignment block covers only its own
			// node's records.
			rulesText = getBaseRuleString(subNodeArray, rulesSyntax, forceVarLabels, withSurrogates);

			// And make adjustments to specifics of individual languages.

			if (rulesSyntax == SPSS_SYNTAX) {
				startText = "* " + summaryTag + ".\n";
				startText += "DO IF\n  (";
				endText = ").\n";
				endText += "COMPUTE nod_001 = " + generateNodeList(subNodeArray) + ".\n";
				endText += "COMPUTE pre_001 = " + nodeValueText + ".\n";
				if (nodeProbabilityText != null && nodeProbabilityText.length() > 0)
					endText += "COMPUTE prb_001 = " + nodeProbabilityText + ".\n";
				endText += "END IF.\nEXECUTE.\n";
			} else if (rulesSyntax == SQL_SYNTAX) {
				startText = "/* " + summaryTag + " */\nUPDATE <TABLE>\n";
				startText += "SET nod_001 = " + generateNodeList(subNodeArray);
				startText += ", pre_001 = " + nodeValueText;
				if (nodeProbabilityText != null && nodeProbabilityText.length() > 0)
					startText += ", prb_001 = " + nodeProbabilityText + "\nWHERE ";
				else
					startText += "\nWHERE ";
				endText = ";\n";
			} else if (rulesSyntax == GENERIC_SYNTAX) {
				startText = "/* " + summaryTag + " */\nUPDATE <TABLE>\n";
				startText += "SET nod_001 = " + generateNodeList(subNodeArray);
				startText += ", pre_001 = " + nodeValueText;
				if (nodeProbabilityText != null && nodeProbabilityText.length() > 0)
					startText += ", prb_001 = " + nodeProbabilityText + "\nWHERE ";
				else
					startText += "\nWHERE ";
				// The generic form ends with ";" like SQL, unlike the selection syntax. Its rules
				// text is empty because getBaseRuleString returns "" for GENERIC_SYNTAX.
				endText = ";\n";
			}

			assignmentPart = startText + rulesText + endText;
			assignmentSyntax += assignmentPart;
		}

		return assignmentSyntax;
	}


	/**
	 * Generate syntax for one or more nodes, creating the FILTER BY
	 * command. It incorporates the appropriate COMPUTE and EXECUTE
	 * commands.
	 *
	 * @param  idArray	array of node Ids to be included.
	 * @param  countText	a string representing #cases; can be a simple
	 *						count, or a percent. Inserted into generated
	 *						syntax as a comment.
	 * @param  filterVar	name of the temp variable to use for filtering
	 *						unselected records.
	 * 
	 * @return	a string having newline characters separating multiple lines.
	 */

	public String generateFilterSyntax(int[] idArray, String countText,
										String filterVar) {
		String startText = "", endText = "",filterText = "";
		String rulesText;

		// Retrieve the nodes so we can generate Rules

		ITreeNode[] rootNodes = getNodes(idArray);

		// Now generate the Rules and then insert the appropriate language
		// commands around the Rules

		rulesText = getBaseRuleString(rootNodes, SPSS_SYNTAX, false, true);

			startText = "* " + countText + ".\nCOMPUTE " + filterVar + "=\n  (";
			endText = ").\nFILTER BY " + filterVar + ".\nEXECUTE.\n";

		filterText = startText + rulesText + endText;

		return filterText;
	}


	/**
	 * Method retrieves the tree node instances corresponding
	 * to the passed set of TreeNode ids.
	 *
	 * @param  nodeIds	array of tree node ids to be included.
	 * 
	 * @return	array of tree nodes, one per id.
	 */

	protected ITreeNode[] getNodes(int[] nodeIds) {
		ITreeNode[] nodes = new ITreeNode[nodeIds.length];
		for (int i=0; i< nodeIds.length; i++) {
			// Ids that the model does not resolve are stored as returned; callers then dereference
			// each entry.
			nodes[i] = mModel.getTreeNode(nodeIds[i]);
		}

		return nodes;
	}


	/**
	 * Generate a rule set string given an array of nodes whose
	 * associated cases are to be accepted. Does not incorporate
	 * language-specific logic such as variable declarations,
	 * computation commands or other language-specific syntax.
	 *
	 * @param  nodes	array of tree nodes.
	 * @param  rulesSyntax  set to one of the syntax constants identifying
	 *					the rules language syntax to be used for the string.
	 * @param  forceVarLabels	flag; set true to have variables and values
	 *							rendered as their labels.
	 * @param  withSurrogates	flag; set true to include surrogates in
	 *							the rules.
	 * 
	 * @return	an empty string for syntaxes other than SPSS and SQL,
	 *			otherwise a string having newline characters separating
	 *			multiple lines.
	 */

	protected String getBaseRuleString(ITreeNode[] nodes, int rulesSyntax,
										boolean forceVarLabels,
										boolean withSurrogates) {
		RulesExportOptions  exportOptions = new RulesExportOptions();
		IConcreteRulesGenerator rulesGenerator;

		// Set up export options.

		exportOptions.setWithVariableLabels(forceVarLabels);
		exportOptions.setWithValueLabels(forceVarLabels);
		exportOptions.setWithSurrogates(withSurrogates);

		// instantiate a rules generator for requested rules syntax

		if (rulesSyntax == SPSS_SYNTAX) {
			rulesGenerator = new SPSSRulesGenerator(mModel, mModel.getMetadata());
		} else if (rulesSyntax == SQL_SYNTAX) {
			rulesGenerator = new SQLRulesGenerator(mModel, mModel.getMetadata());
		} else {
			// GENERIC_SYNTAX and any unknown value end here with no rules.
			return "";
		}

		// Now do setup to call method for building model Rules as a parse tree

		int  lineWidth = 4 * 1024;

		if (rulesSyntax == SPSS_SYNTAX) {
			lineWidth = (mIsMBCSLocale ? 64 : 128);
		} else if (rulesSyntax == SQL_SYNTAX) {
			// use the variable formats so that values are formatted properly.
			for (Map.Entry entry : mEditor.getDisplayData().getVarFormats().entrySet()) {
				// Each variable's display format is copied so SQL literals match how the values
				// are shown.
				exportOptions.setFormat((String)entry.getKey(), (Format)entry.getValue());
			}
		}

		Node rootNode = TreeModelRulesBuilder.generateRules(mModel, mModel.getMetadata(), nodes, exportOptions);

		// At this point have requested rules as parse tree. Now render them as lines of text.

		String rules = "";
		String[]  ruleLines;

		// Wrapped rule generation is switched off; rules are split at a fixed
		// line width instead.

		final boolean	generateWrappedRules = false;

		// This branch never runs while the flag is a final false; it would need a frame with a
		// non-null Graphics.
		if (generateWrappedRules) {
			Graphics2D g = (Graphics2D)mEditor.getFrame().getGraphics();
			FontUIResource f = new FontUIResource("Courier New", Font.PLAIN, 10);
			TextWrappingSpecs wrapSpecs =
				new TextWrappingSpecs(f, 600, mEditor.getDisplayData().getOutputLocale(),
										g.getFontRenderContext(), g.getFontMetrics(f));
			ruleLines = rulesGenerator.generateRules(rootNode, exportOptions, wrapSpecs);
		}
		else
			ruleLines = rulesGenerator.generateRules(rootNode, exportOptions, lineWidth);

			// now unpack from an array of lines into a single string

		for (int i=0; i< ruleLines.length; i++) {
			// Lines are joined with "\n" and there is no newline after the last one, because
			// callers append their own end text.
			if (i < (ruleLines.length - 1))
				rules += ruleLines[i] + "\n";
			else
				rules += ruleLines[i];
		}

		return rules;
	}

	/**
	 * Method generates a list of comma-delimited ids given an array
	 * of node instances.
	 *
	 * @param  nodes	array of tree nodes.
	 */

	public static String generateNodeList(ITreeNode[] nodes) {
		String ids = "";

		for (int i=0; i< nodes.length; i++) {
			ids += String.valueOf(nodes[i].getId());
			if (i < nodes.length - 1)
				ids += ", ";
		}

		return ids;
	}

	/**
	 * Method generates a list of comma-delimited ids given an array
	 * of int ids.
	 *
	 * @param  idArray	array of tree node ids.
	 */

	public static String generateNodeList(int[] idArray) {
		String ids = "";

		for (int i=0; i< idArray.length; i++) {
			ids += String.valueOf(idArray[i]);
			if (i < idArray.length - 1)
				ids += ", ";
		}

		return ids;
	}
}
