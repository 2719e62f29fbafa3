/*
 * Tables of rows linked two ways: each Result knows its parent table and each Data row knows its
 * parent row. This lets a row of a sub-result be traced up to the rows above it, and lets a table
 * find the rows that descend from a given row id. Rows have to be added through add, so that their
 * index matches their position.
 */
package iu.ducret.MicrobeJ;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A named table of rows, with the tables of its rows' sub-objects as sub-results.
 */
public class Result {
  private final String name;
  private Result parent;
  private final ArrayList<Data> rows=new ArrayList();
  private final ArrayList<Result> subResults=new ArrayList();
  
  public Result(String name){
    this.name=name;
  }
  
  public String getName(){
    return name;
  }
  
  public void add(Data row){
    // The index is read before the append, so it equals the row's position.
    row.index=rows.size();
    rows.add(row);
  }
  
  public void addSubResult(Result r){
    // Sets the back link that getParentData climbs.
    r.parent=this;
    subResults.add(r);
  }
  
  public Result getSubResult(String title){
    return getSubResult(title, false);
  }
  
  /**
   * Names match ignoring case; direct children are searched first, then each child's subtree in
   * order.
   */
  public Result getSubResult(String title, boolean recursive){
    for(Result r:subResults){
      if(r.name.equalsIgnoreCase(title)) return r;
    }
    if(recursive) for(Result r:subResults){
      Result s=r.getSubResult(title, true);
      if(s!=null) return s;
    }
    return null;
  }
  
  public boolean containsSubResult(String title){
    return getSubResult(title)!=null;
  }
  
  /**
   * The values of p in the rows that descend from the row with that id, in row order.
   */
  public double[] getDataD(String p, int id){
    ArrayList<Double> values=new ArrayList();
    for(Data d:rows){
      for(Data a=d.parent; a!=null; a=a.parent){
        if(a.id==id){
          values.add(d.getD(p));
          break;
        }
      }
    }
    return values.stream().mapToDouble(Double::doubleValue).toArray();
  }
  
  public double getPercentage(String p, int id){
    double[] d=getDataD(p, id);
    // Nonzero, non-NaN values over all values, NaN included: {0, 1, NaN, 2} gives 2 of 4, which is
    // 50.
    return (d.length>0)?100.0*Arrays.stream(d).filter(v->v!=0&&!Double.isNaN(v)).count()/d.length:Double.NaN;
  }
  
  public Data getParentData(Data row, String title){
    // The table and the row climb in step, so the row must sit at this table's depth; asked from a
    // feature row for "cell", this returns its cell row.
    for(Result r=this; r!=null && row!=null; r=r.parent, row=row.parent){
      if(r.name.equalsIgnoreCase(title)) return row;
    }
    return null;
  }
}
