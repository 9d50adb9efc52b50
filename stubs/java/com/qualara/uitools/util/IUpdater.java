/* The interface a host application implements to check names and run syntax. */
package com.qualara.uitools.util;

public interface IUpdater
{
    int isValidVarName(String name);

    void pasteOrRunSyntax(String syntax, boolean paste);
}
