/* Stand-in for the host's model-visualisation engine. */
package com.qualara.vis.exception;

public class VisualizationException extends RuntimeException
{
    public VisualizationException(String message)
    {
        super(message);
    }
}
