/* Stand-in for the host toolkit's trace: prints to standard error. */
package com.qualara.uitools.util;

public class TraceSettings
{
    public static void trace1(String msg, int level)
    {
        System.err.println(msg);
    }
}
