/* Stand-in for the host's help system: prints the book and topic it is asked for. */
package com.qualara.uitools.help;

public class StatsHelp
{
    public enum Book { BASE }

    public static StatsHelp getStatsHelp()
    {
        return new StatsHelp();
    }

    public void showHelp(Book book, String topicId)
    {
        System.out.println("Help: book " + book + ", topic " + topicId);
    }
}
