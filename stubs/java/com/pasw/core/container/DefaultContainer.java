/* Stand-in for the host's container format. */
package com.pasw.core.container;

import com.pasw.framework.common.container.Container;

import java.io.IOException;
import java.io.InputStream;

public class DefaultContainer implements Container
{
    public static class ContentKey
    {
        public void addKeyValue(String value)
        {
        }
    }

    public void readContainer(InputStream in) throws IOException
    {
    }

    public InputStream getContentFromInputStream(ContentKey key) throws IOException
    {
        return null;
    }

    public InputStream getContentFromInputStream() throws IOException
    {
        return null;
    }
}
