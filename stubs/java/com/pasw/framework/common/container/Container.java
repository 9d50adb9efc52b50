/* Stand-in for the host's container format: read access to a container's contents. */
package com.pasw.framework.common.container;

import com.pasw.core.container.DefaultContainer;

import java.io.IOException;
import java.io.InputStream;

public interface Container
{
    /** Returns the content stored under the key, or null; may throw IllegalStateException when keyed access is unsupported. */
    InputStream getContentFromInputStream(DefaultContainer.ContentKey key) throws IOException;

    /** Returns the container's single unkeyed content, or null. */
    InputStream getContentFromInputStream() throws IOException;
}
