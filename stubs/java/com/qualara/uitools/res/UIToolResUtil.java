/* Stand-in for the host toolkit's locale settings. */
package com.qualara.uitools.res;

import java.util.Locale;

public class UIToolResUtil
{
    public static Locale getSPSSLocale()
    {
        return Locale.getDefault();
    }

    public static Locale getOLangLocale()
    {
        return Locale.getDefault();
    }
}
