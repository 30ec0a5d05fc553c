/*
 * Extends DrawRecord with a fifth prize field, jackpot5, stored as set.
 */
package model;

/**
 * A 4星彩 draw.
 */
public class Draw4Record extends DrawRecord {
    private String jackpot5;

    public String getJackpot5() { return jackpot5; }
    public void setJackpot5(String jackpot5) { this.jackpot5 = jackpot5; }
}
