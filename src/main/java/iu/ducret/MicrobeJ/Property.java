/*
 * Static helpers that sort strings into numbers, words, criteria or equations, and convert between
 * text and numbers; Criteria and Data use them to decide what gets evaluated.
 */
package iu.ducret.MicrobeJ;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Property {
  public static boolean isNumeric(String s){
    // Accepts "5", "-1.5", ".5" and "3e2", but not "" or "1e".
    return s!=null && s.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
  }
  
  public static boolean isAlphaNumeric(String s){
    return s!=null && s.matches("\\w+");
  }
  
  public static double toDouble(String s){
    return isNumeric(s)?Double.parseDouble(s):Double.NaN;
  }
  
  public static float toFloat(String s){
    return (float)toDouble(s);
  }
  
  public static int toInt(String s){
    // Truncates toward zero, so "2.9" gives 2; text that is not a number gives 0.
    return isNumeric(s)?(int)Double.parseDouble(s):0;
  }
  
  /**
   * A number as plain decimal text, without exponent or trailing zeros, since the evaluator cannot
   * read "1.0E-5".
   */
  public static String toString(Object v, int decimals){
    if(v instanceof Number && !Double.isNaN(((Number)v).doubleValue()) && !Double.isInfinite(((Number)v).doubleValue())){
      // With 9 decimals, 2.50 becomes "2.5" and 0.00001 becomes "0.00001".
      return BigDecimal.valueOf(((Number)v).doubleValue()).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
    // NaN, infinities, null and text fall through to String.valueOf.
    return String.valueOf(v);
  }
  
  public static boolean isCriteria(String s){
    return s.matches("(?s).*([<>=!&|]|\\b(and|or|xor)\\b).*");
  }
  
  public static boolean isEquation(String s){
    // A leading sign also counts, so "-5" is both numeric and an equation.
    return s.matches("(?s).*[-+*/^()].*");
  }
}
