/*
 * Static string defaults, all three assigned in a static block when the class first loads.
 */
package account.model;

/**
 * 储存一些默认值
 */
public class Defaults {

    public static String placeholderA; // ""
    public static String placeholderB; // ""
    public static String placeholderC; // ""

    static {
        placeholderB = "";
        placeholderC = "";
        placeholderA = "";
    }
}
