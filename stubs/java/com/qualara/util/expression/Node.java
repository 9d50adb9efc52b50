/* Stand-in for the rules library: a node of a boolean expression tree. */
package com.qualara.util.expression;

public class Node
{
}
