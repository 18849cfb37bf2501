/*
 * Four joker type names, stored as public non-final static String fields.
 */
package az.ustad.novyymilyoner.Util;

public class Constants {

    public static String JokerYuzdeElli = "YuzdeElli";
    public static String JokerSeyirci = "Seyirci";
    public static String JokerCiftCevap = "CiftCevap";
    public static String JokerHarfAc = "HarfAc";

}
