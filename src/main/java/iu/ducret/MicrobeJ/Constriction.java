/*
 * A Feature found at a narrowing of the cell, or of its intensity along the axis when source is 1;
 * mode 0 takes minima and mode 1 maxima.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

public class Constriction extends Feature{
  private static final long serialVersionUID = 1L;
  
  public Constriction(String label, Roi roi, int c, double ratio, Parameter parameter){
    super(label, roi, c, ratio, parameter);
  }
  
  public static String[] getSourceLabels(){
    return new String[]{"Shape","Intensity"};
  }
  
  public static String[] getModeLabels(int segmentation){
    // Only normal segmentation gets width modes; any other gets the empty label set.
    return (segmentation==NORMAL)?FEATURE_MODE_WIDTH:FEATURE_MODE_EMPTY;
  }
  
  /**
   * Normal: the minima of the widths or of the profile; Inverted: their maxima.
   */
  public static Feature[] getFeature(Axis axis, ImageProcessor[] ip, FeatureParameter fp){
    // Ratio is the value over the profile's largest value, so a waist of 16 in a cell 24 wide
    // gives 0.67.
    double[] v=(fp.source==0)?axis.getWidths():axis.getProfile(ip[fp.channel]);
    return axis.getFeatures(Geometry.getExtrema(v, fp.mode==0, fp.tolerance), v, Geometry.max(v), fp, Constriction::new);
  }
}
