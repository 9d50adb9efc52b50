/* Stand-in for the host toolkit's interface through which the host checks names and runs or pastes syntax. */
package com.qualara.uitools.util;

public interface IUpdater
{
    int isValidVarName(String name);

    void pasteOrRunSyntax(String syntax, boolean paste);
}
