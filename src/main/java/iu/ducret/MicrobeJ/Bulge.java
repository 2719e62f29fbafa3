/*
 * A Feature found where the cell is widest: each local maximum of the axis widths becomes a line
 * across the cell there, its ratio that width over the greatest width.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

public class Bulge extends Feature{
  private static final long serialVersionUID = 1L;
  
  public Bulge(String label, Roi roi, int c, double ratio, Parameter parameter){
    super(label, roi, c, ratio, parameter);
  }
  
  /**
   * The maxima of the widths.
   */
  public static Feature[] getFeature(Axis axis, ImageProcessor[] ip, FeatureParameter fp){
    double[] v=axis.getWidths();
    return axis.getFeatures(Geometry.getExtrema(v, false, fp.tolerance), v, Geometry.max(v), fp, Bulge::new);
  }
}
