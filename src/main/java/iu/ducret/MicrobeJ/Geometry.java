package iu.ducret.MicrobeJ;

import ij.plugin.filter.MaximumFinder;

import java.util.Arrays;

/**
 * Statistics on arrays, NaN entries left out (NaN when nothing is left), and profile extrema.
 */
public class Geometry {
  static double[] valid(double[] d){
    return Arrays.stream(d).filter(v->!Double.isNaN(v)).toArray();
  }
  
  public static double mean(double[] d){
    return Arrays.stream(valid(d)).average().orElse(Double.NaN);
  }
  
  public static double median(double[] d){
    d=valid(d);
    Arrays.sort(d);
    int n=d.length;
    return (n==0)?Double.NaN:(d[(n-1)/2]+d[n/2])/2;
  }
  
  public static double min(double[] d){
    return Arrays.stream(valid(d)).min().orElse(Double.NaN);
  }
  
  public static double max(double[] d){
    return Arrays.stream(valid(d)).max().orElse(Double.NaN);
  }
  
  public static double first(double[] d){
    d=valid(d);
    return (d.length>0)?d[0]:Double.NaN;
  }
  
  public static double last(double[] d){
    d=valid(d);
    return (d.length>0)?d[d.length-1]:Double.NaN;
  }
  
  public static int count(double[] d){
    return valid(d).length;
  }
  
  /**
   * The equal-width bin of [min, max] that holds v, max itself in the last bin; -1 outside.
   */
  public static int getBin(float v, float min, float max, int n){
    if(n<1 || !(v>=min && v<=max)) return -1;
    return (v==max)?n-1:(int)((v-min)/(max-min)*n);
  }
  
  /**
   * The indices of the local minima or maxima with at least that prominence, ends left out, in
   * order.
   */
  public static int[] getExtrema(double[] profile, boolean minima, double tolerance){
    int[] e=minima?MaximumFinder.findMinima(profile, tolerance, 1):MaximumFinder.findMaxima(profile, tolerance, 1);
    Arrays.sort(e);
    return e;
  }
}
