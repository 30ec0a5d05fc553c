/*
 * Is the base of every game's draw class and holds the shared fields as plain strings. No value is
 * parsed or checked, and each stays null until its setter runs.
 */
package model;

/**
 * One draw as the server sends it: draw holds the numbers joined by "-", drawNumber the period,
 * txtDate the date as text and each jackpotN a prize as "name|amount".
 */
public class DrawRecord {
    private String id;
    private String date;
    /**
     * Splitting draw on "-" yields one piece per number, so "04-11-23" gives 04, 11 and 23. The
     * hot-numbers count applies this same split to the server's draw key.
     */
    private String draw;
    private String drawNumber;
    private String txtDate;
    /**
     * jackpot1 to jackpot4 are the prize fields every game shares; subclasses add jackpot5 onward
     * where a game has more.
     */
    private String jackpot1;
    private String jackpot2;
    private String jackpot3;
    private String jackpot4;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getDraw() { return draw; }
    public void setDraw(String draw) { this.draw = draw; }
    public String getDrawNumber() { return drawNumber; }
    public void setDrawNumber(String drawNumber) { this.drawNumber = drawNumber; }
    public String getTxtDate() { return txtDate; }
    public void setTxtDate(String txtDate) { this.txtDate = txtDate; }
    public String getJackpot1() { return jackpot1; }
    public void setJackpot1(String jackpot1) { this.jackpot1 = jackpot1; }
    public String getJackpot2() { return jackpot2; }
    public void setJackpot2(String jackpot2) { this.jackpot2 = jackpot2; }
    public String getJackpot3() { return jackpot3; }
    public void setJackpot3(String jackpot3) { this.jackpot3 = jackpot3; }
    public String getJackpot4() { return jackpot4; }
    public void setJackpot4(String jackpot4) { this.jackpot4 = jackpot4; }
}
