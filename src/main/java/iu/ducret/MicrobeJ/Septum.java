/*
 * Finds septa at the extrema of the intensity profile: mode 1 takes minima and every other mode
 * maxima. Ratio is the value over the profile mean, and INTENSITY is the profile value at the
 * extremum.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

public class Septum extends Feature{
  private static final long serialVersionUID = 1L;
  
  public Septum(String label, Roi roi, int c, double ratio, Parameter parameter){
    super(label, roi, c, ratio, parameter);
  }
  
  public static String[] getSourceLabels(){
    return new String[]{"Intensity"};
  }
  
  public static String[] getModeLabels(int segmentation){
    return FEATURE_MODE_INTENSITY;
  }
  
  /**
   * Bright: the maxima of the profile; Dark: its minima.
   */
  public static Feature[] getFeature(Axis axis, ImageProcessor[] ip, FeatureParameter fp){
    double[] v=axis.getProfile(ip[fp.channel]);
    int[] e=Geometry.getExtrema(v, fp.mode==1, fp.tolerance);
    Feature[] f=axis.getFeatures(e, v, Geometry.mean(v), fp, Septum::new);
    // e and f line up because getFeatures makes one feature per sample, in the same order.
    for(int i=0; i<f.length; i++) f[i].setProperty("INTENSITY", v[e[i]]);
    return f;
  }
}
