/* Stand-in for the host's container format. */
package com.pasw.framework.common.container;

import com.pasw.core.container.DefaultContainer;

import java.io.IOException;
import java.io.InputStream;

public interface Container
{
    InputStream getContentFromInputStream(DefaultContainer.ContentKey key) throws IOException;

    InputStream getContentFromInputStream() throws IOException;
}
