/* Stand-in for the host's model-visualisation engine. */
package com.qualara.vis.modelviewer;

import com.qualara.vis.Visualization;
import com.qualara.vis.modelviewer.view.ViewInfo;

import java.io.IOException;
import java.io.Reader;
import java.util.Locale;

import org.w3c.dom.Document;

public class ModelViewer
{
    public static ModelViewer make()
    {
        return new ModelViewer();
    }

    public void setPmml(Document pmml)
    {
    }

    public void setUILocale(Locale locale)
    {
    }

    public void setOutputLocale(Locale locale)
    {
    }

    public ViewInfo[] getViewInformation()
    {
        return new ViewInfo[0];
    }

    public Visualization[] makeVisualizationsForView(String viewName)
    {
        return new Visualization[0];
    }

    public void setInput(Reader model, Reader stats) throws IOException
    {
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

    public Visualization getVisualization()
    {
        return null;
    }
}
