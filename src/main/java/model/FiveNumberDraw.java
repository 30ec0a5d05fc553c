/*
 * Adds one string field to DrawRecord, kept as given and null until set.
 */
package model;

/**
 * A 今彩539 draw; draw2 holds its second set of numbers.
 */
public class FiveNumberDraw extends DrawRecord {
    private String draw2;

    public String getDraw2() { return draw2; }
    public void setDraw2(String draw2) { this.draw2 = draw2; }
}
