package model;

/**
 * A 3星彩 draw.
 */
public class FourNumberDraw extends DrawRecord {

}
