/*
 * Holds one table row as a key-to-object map with an id and a parent row, and converts the stored
 * values to text or numbers when they are read.
 */
package iu.ducret.MicrobeJ;

import java.util.HashMap;

/**
 * One row of a Result, bound to the row of the parent table it belongs to (or null).
 */
public class Data {
  public final int id;
  /**
   * Followed upward by Result.getDataD and Result.getParentData.
   */
  final Data parent;
  /**
   * Set by Result.add to the row's position in its table.
   */
  int index;
  private final HashMap<String,Object> values=new HashMap();
  
  public Data(int id, Data parent){
    this.id=id;
    this.parent=parent;
  }
  
  public void put(String key, Object value){
    values.put(key, value);
  }
  
  public Object get(String key){
    return values.get(key);
  }
  
  public boolean contains(String key){
    return values.containsKey(key);
  }
  
  /**
   * Numbers become plain decimal text with at most 9 decimals, and a missing key gives an empty
   * string.
   */
  public String getS(String key){
    return contains(key)?Property.toString(get(key), 9):"";
  }
  
  public double getD(String key){
    Object v=get(key);
    if(v instanceof Number) return ((Number)v).doubleValue();
    if(v instanceof Boolean) return ((Boolean)v)?1:0;
    // Other values convert only when their text is numeric, so "abc" gives NaN, as does a missing
    // key.
    return (v!=null)?Property.toDouble(v.toString()):Double.NaN;
  }
  
  public float getF(String key){
    return (float)getD(key);
  }
  
  public int getIndex(){
    return index;
  }
}
