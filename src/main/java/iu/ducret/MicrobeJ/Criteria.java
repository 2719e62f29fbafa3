/*
 * Turns a condition text into a boolean by splitting it recursively at logical operators and
 * finally comparing two sides. Each side is evaluated with javaluator's DoubleEvaluator when it
 * looks numeric or arithmetic, and kept as trimmed text otherwise. split is separate: it cuts text
 * into operator and non-operator fields.
 */
package iu.ducret.MicrobeJ;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.astesana.javaluator.DoubleEvaluator;

public class Criteria {
  /**
   * Two-character operators come first in the alternation, so ">=" is not taken as ">" followed by
   * "=".
   */
  private static final Pattern COMPARISON=Pattern.compile(">=|<=|!=|==|=|>|<");
  
  /**
   * Each operator character is a field of its own, each run of other characters one field, so the
   * labels joined give s back.
   */
  public static Field[] split(String s, String operators){
    ArrayList<Field> fields=new ArrayList();
    StringBuilder sb=new StringBuilder();
    for(char c:s.toCharArray()){
      if(operators.indexOf(c)<0) sb.append(c);
      else {
        if(sb.length()>0) fields.add(new Field(sb.toString(), false));
        sb.setLength(0);
        fields.add(new Field(String.valueOf(c), true));
      }
    }
    if(sb.length()>0) fields.add(new Field(sb.toString(), false));
    return fields.toArray(new Field[0]);
  }
  
  /**
   * "or" binds loosest, then "xor", then "and", then one comparison; text is compared only by
   * "=", "==" and "!=".
   */
  public static boolean evalCriteria(String s){
    // With a limit of 2 only the first "or", "|" or "||" splits, so "a or b or c" becomes a || (b
    // or c).
    String[] p=s.split("\\|\\|?|\\bor\\b", 2);
    if(p.length>1) return evalCriteria(p[0])||evalCriteria(p[1]);
    p=s.split("\\bxor\\b", 2);
    if(p.length>1) return evalCriteria(p[0])^evalCriteria(p[1]);
    p=s.split("&&?|\\band\\b", 2);
    if(p.length>1) return evalCriteria(p[0])&&evalCriteria(p[1]);
    Matcher m=COMPARISON.matcher(s);
    if(!m.find()){
      Object v=getValue(s);
      // Without a comparison the text is true only when it is the word true or evaluates to a
      // nonzero number.
      return "true".equals(v) || (v instanceof Double && (Double)v!=0);
    }
    Object a=getValue(s.substring(0, m.start())), b=getValue(s.substring(m.end()));
    String op=m.group();
    // Double.equals compares numbers by value, so "2 = 2.0" holds, while a number against text is
    // never equal.
    if("!=".equals(op)) return !a.equals(b);
    if(op.startsWith("=")) return a.equals(b);
    // Ordering needs two numbers; if either side is text the result is false. Example: "3 > 2"
    // gives 3.0 and 2.0, so true.
    if(!(a instanceof Double && b instanceof Double)) return false;
    double x=(Double)a, y=(Double)b;
    switch(op){
      case ">=": return x>=y;
      case "<=": return x<=y;
      case ">": return x>y;
      default: return x<y;
    }
  }
  
  private static Object getValue(String s){
    s=s.trim();
    // Any text with - + * / ^ or a parenthesis goes to the evaluator, so "80/2" becomes 40.0.
    return (Property.isNumeric(s)||Property.isEquation(s)) ? (Object)new DoubleEvaluator().evaluate(s) : s;
  }
}
