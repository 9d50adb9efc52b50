/* Stand-in for the rules library. */
package com.qualara.tree.rules;

import com.qualara.tree.util.TextWrappingSpecs;
import com.qualara.util.expression.Node;

public interface IConcreteRulesGenerator
{
    String[] generateRules(Node rules, RulesExportOptions options, TextWrappingSpecs specs);

    String[] generateRules(Node rules, RulesExportOptions options, int lineWidth);
}
