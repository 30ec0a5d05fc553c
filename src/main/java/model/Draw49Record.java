/*
 * Adds this game's extra fields to DrawRecord as plain strings, stored as given and null until
 * set. Nothing here parses numbers or prizes.
 */
package model;

/**
 * A 大樂透 draw; draw2 holds the special number.
 */
public class Draw49Record extends DrawRecord {
    private String draw2;
    private String draw3;
    /**
     * jackpot5 to jackpot8 follow the base class's jackpot1 to jackpot4, which gives this game
     * eight prize fields.
     */
    private String jackpot5;
    private String jackpot6;
    private String jackpot7;
    private String jackpot8;

    public String getDraw2() { return draw2; }
    public void setDraw2(String draw2) { this.draw2 = draw2; }
    public String getDraw3() { return draw3; }
    public void setDraw3(String draw3) { this.draw3 = draw3; }
    public String getJackpot5() { return jackpot5; }
    public void setJackpot5(String jackpot5) { this.jackpot5 = jackpot5; }
    public String getJackpot6() { return jackpot6; }
    public void setJackpot6(String jackpot6) { this.jackpot6 = jackpot6; }
    public String getJackpot7() { return jackpot7; }
    public void setJackpot7(String jackpot7) { this.jackpot7 = jackpot7; }
    public String getJackpot8() { return jackpot8; }
    public void setJackpot8(String jackpot8) { this.jackpot8 = jackpot8; }
}
