/*
 * One quiz top-scorer row: a name and a score, with the score kept as a string.
 */
package com.tornevo.core.model;

public class TopScorerItem {
    private String name;
    private String score;

    public TopScorerItem() {}

    public String getName() { return name; }
    public String getScore() { return score; }
}
