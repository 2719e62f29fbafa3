/*
 * A Feature kind that reuses Patch's threshold-region search unchanged and differs only in the
 * class of the features made, because Nucleus::new is passed as the maker. It offers intensity as
 * its only source and the intensity mode labels.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

public class Nucleus extends Feature{
  private static final long serialVersionUID = 1L;
  
  public Nucleus(String label, Roi roi, int c, double ratio, Parameter parameter){
    super(label, roi, c, ratio, parameter);
  }
  
  public static String[] getSourceLabels(){
    return new String[]{"Intensity"};
  }
  
  public static String[] getModeLabels(int segmentation){
    return FEATURE_MODE_INTENSITY;
  }
  
  /**
   * The regions of Patch, as nuclei.
   */
  public static Feature[] getFeature(Axis axis, ImageProcessor[] ip, FeatureParameter fp){
    return Patch.getFeature(axis, ip, fp, Nucleus::new);
  }
}
