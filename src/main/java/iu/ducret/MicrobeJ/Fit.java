/*
 * Fits one of ImageJ's CurveFitter models to one column of a Result, taken over the rows under one
 * row id, and keeps the fitted parameters to print as semicolon-separated text.
 */
package iu.ducret.MicrobeJ;

import ij.measure.CurveFitter;

import java.util.Arrays;
import java.util.StringJoiner;

/**
 * A curve fitted to the values of a field against their order 0, 1, 2, ...
 */
public class Fit {
  public static final String[] FIT_NAME={"none","linear","poly2","exp","power"};
  private static final int[] FIT_TYPE={-1,CurveFitter.STRAIGHT_LINE,CurveFitter.POLY2,CurveFitter.EXPONENTIAL,CurveFitter.POWER};
  private final double[] params;
  
  public Fit(int type, Result r, String[] fields, int id){
    // NaN entries are dropped before x is built, so x runs 0, 1, 2 without gaps, and only the
    // first field is used.
    double[] y=Geometry.valid(r.getDataD(fields[0], id));
    double[] x=new double[y.length];
    for(int i=0; i<x.length; i++) x[i]=i;
    CurveFitter f=new CurveFitter(x, y);
    f.doFit(FIT_TYPE[type]);
    // Trimmed to the model's own parameter count.
    params=Arrays.copyOf(f.getParams(), f.getNumParams());
  }
  
  @Override
  public String toString(){
    StringJoiner sj=new StringJoiner(";");
    // For a straight line y=a+bx with a=1 and b=2 this gives "1;2".
    for(double p:params) sj.add(Property.toString(p, 9));
    return sj.toString();
  }
}
