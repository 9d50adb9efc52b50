/* Stand-in for the host's model-visualisation engine: plain table views made from the PMML and statistics documents it is given. */
package com.qualara.vis.modelviewer;

import com.qualara.vis.Visualization;
import com.qualara.vis.modelviewer.view.ViewInfo;
import com.qualara.vis.util.XmlSerialization;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class ModelViewer
{
    /** View name to its visualizations; several model elements of one kind share a view. */
    private final Map<String, List<Visualization>> mViews = new LinkedHashMap<String, List<Visualization>>();

    public static ModelViewer make()
    {
        return new ModelViewer();
    }

    /** One view per model element of the PMML (a child of the root that holds a MiningSchema). */
    public void setPmml(Document pmml)
    {
        mViews.clear();
        addModelViews(pmml);
    }

    /** The plain tables have no localised text, so the locales are not used. */
    public void setUILocale(Locale locale)
    {
    }

    public void setOutputLocale(Locale locale)
    {
    }

    public ViewInfo[] getViewInformation()
    {
        List<ViewInfo> infos = new ArrayList<ViewInfo>();

        for (String name : mViews.keySet())
        {
            infos.add(new ViewInfo(name));
        }

        return infos.toArray(new ViewInfo[0]);
    }

    public Visualization[] makeVisualizationsForView(String viewName)
    {
        List<Visualization> list = mViews.get(viewName);

        return (list == null) ? new Visualization[0] : list.toArray(new Visualization[0]);
    }

    /** Views of the PMML from the model reader and, from the statistics reader, one view named after its root element; either may be null. */
    public void setInput(Reader model, Reader stats) throws IOException
    {
        mViews.clear();

        if (model != null)
        {
            addModelViews(parse(model));
        }

        if (stats != null)
        {
            Element root = parse(stats).getDocumentElement();
            List<String[]> rows = new ArrayList<String[]>();
            rows.add(new String[] { "Element", "Value" });

            for (Element child : children(root, ""))
            {
                String value = child.getTextContent().trim();

                if (value.isEmpty())
                {
                    StringBuilder sb = new StringBuilder();
                    NamedNodeMap attrs = child.getAttributes();

                    for (int i = 0; i < attrs.getLength(); i++)
                    {
                        Attr attr = (Attr) attrs.item(i);
                        sb.append(sb.length() > 0 ? ", " : "").append(attr.getName()).append('=').append(attr.getValue());
                    }
                    value = sb.toString();
                }
                rows.add(new String[] { name(child), value });
            }
            addView(name(root), new Visualization(name(root), rows));
        }
    }

    public ModelViewer getComponent()
    {
        return this;
    }

    public ModelViewer getGraphboard(boolean create)
    {
        return this;
    }

    public ModelViewer getVisualizationComponent()
    {
        return this;
    }

    /** The first view's first visualization, or null when there is no view. */
    public Visualization getVisualization()
    {
        return mViews.isEmpty() ? null : mViews.values().iterator().next().get(0);
    }

    private void addModelViews(Document pmml)
    {
        if (pmml == null)
        {
            return;
        }

        for (Element model : children(pmml.getDocumentElement(), ""))
        {
            if (children(model, "MiningSchema").isEmpty())
            {
                continue;
            }
            List<String[]> rows = new ArrayList<String[]>();
            rows.add(new String[] { "Field", "Usage" });

            for (Element schema : children(model, "MiningSchema"))
            {
                for (Element field : children(schema, "MiningField"))
                {
                    String usage = field.getAttribute("usageType");
                    rows.add(new String[] { field.getAttribute("name"), usage.isEmpty() ? "active" : usage });
                }
            }

            String title = name(model);

            if (model.hasAttribute("modelName"))
            {
                title += ": " + model.getAttribute("modelName");
            }
            addView(name(model), new Visualization(title, rows));
        }
    }

    private void addView(String name, Visualization vis)
    {
        mViews.computeIfAbsent(name, k -> new ArrayList<Visualization>()).add(vis);
    }

    /** The child elements whose local name ends with the suffix. */
    private static List<Element> children(Element parent, String suffix)
    {
        List<Element> list = new ArrayList<Element>();

        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element && name((Element) n).endsWith(suffix))
            {
                list.add((Element) n);
            }
        }

        return list;
    }

    private static String name(Element e)
    {
        return (e.getLocalName() != null) ? e.getLocalName() : e.getNodeName();
    }

    private static Document parse(Reader reader) throws IOException
    {
        try
        {
            return XmlSerialization.read(new InputSource(reader));
        }
        catch (Exception e)
        {
            throw (e instanceof IOException) ? (IOException) e : new IOException(e);
        }
    }
}
