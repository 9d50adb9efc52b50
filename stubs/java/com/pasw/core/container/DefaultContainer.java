/* Stand-in for the host's container format: a zip archive whose entry names are the content keys. */
package com.pasw.core.container;

import com.pasw.framework.common.container.Container;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DefaultContainer implements Container
{
    /** A content key; its values joined with '/' give the entry name. */
    public static class ContentKey
    {
        private final StringBuilder mName = new StringBuilder();

        public void addKeyValue(String value)
        {
            if (mName.length() > 0)
            {
                mName.append('/');
            }
            mName.append(value);
        }

        @Override
        public String toString()
        {
            return mName.toString();
        }
    }

    private final Map<String, byte[]> mContents = new LinkedHashMap<String, byte[]>();

    public void readContainer(InputStream in) throws IOException
    {
        mContents.clear();
        ZipInputStream zip = new ZipInputStream(in);

        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
        {
            if (!entry.isDirectory())
            {
                mContents.put(entry.getName(), zip.readAllBytes());
            }
        }
    }

    /** Returns the entry named by the key, or null if there is none. */
    public InputStream getContentFromInputStream(ContentKey key) throws IOException
    {
        return open(mContents.get(key.toString()));
    }

    /** Returns the container's content when it holds exactly one entry, otherwise null. */
    public InputStream getContentFromInputStream() throws IOException
    {
        return (mContents.size() == 1) ? open(mContents.values().iterator().next()) : null;
    }

    private static InputStream open(byte[] bytes)
    {
        return (bytes == null) ? null : new ByteArrayInputStream(bytes);
    }
}
