/*
 * Finds the regions of the cell that pass an intensity threshold. Contour pixels that pass are
 * marked in a byte mask, ImageJ's ThresholdToSelection turns the mask into one selection, and that
 * selection is cut into its separate pieces. The pieces are ordered by the axis sample nearest
 * their centroid, and each becomes a feature through the given maker, which lets Nucleus reuse
 * this search with its own class. Each feature gets a NaN ratio, its relative axis position and
 * its mean pixel value.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.plugin.filter.ThresholdToSelection;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.ToIntFunction;

public class Patch extends Feature{
  private static final long serialVersionUID = 1L;
  
  public Patch(String label, Roi roi, int c, double ratio, Parameter parameter){
    super(label, roi, c, ratio, parameter);
  }
  
  public static String[] getSourceLabels(){
    return new String[]{"Intensity"};
  }
  
  public static String[] getModeLabels(int segmentation){
    return FEATURE_MODE_INTENSITY;
  }
  
  public static Feature[] getFeature(Axis axis, ImageProcessor[] ip, FeatureParameter fp){
    return getFeature(axis, ip, fp, Patch::new);
  }
  
  /**
   * Bright: each connected region of pixels at or above the threshold inside the outline; Dark: at
   * or below it.
   */
  static Feature[] getFeature(Axis axis, ImageProcessor[] ip, FeatureParameter fp, Axis.Maker m){
    ImageProcessor p=ip[fp.channel];
    // The mask has the image's size, so contained points keep their coordinates.
    ByteProcessor mask=new ByteProcessor(p.getWidth(), p.getHeight());
    for(Point q:axis.getContour().getContainedPoints()){
      float v=p.getPixelValue(q.x, q.y);
      // Mode 0 marks bright pixels at or above the threshold; any other mode marks dark pixels at
      // or below it.
      if((fp.mode==0)?v>=fp.threshold:v<=fp.threshold) mask.putPixel(q.x, q.y, 255);
    }
    // A threshold of exactly 255 selects only the marked pixels.
    mask.setThreshold(255, 255, ImageProcessor.NO_LUT_UPDATE);
    Roi r=new ThresholdToSelection().convert(mask);
    ArrayList<Roi> regions=new ArrayList();
    // getRois() gives holes as polygons of their own: each polygon is cut by the whole selection,
    // so holes come out empty and regions lose their holes.
    ShapeRoi all=(r!=null)?new ShapeRoi(r):null;
    // When no pixel is marked, convert gives null and no feature is made.
    if(all!=null) for(Roi q:all.getRois()){
      Roi region=new ShapeRoi(q).and(all).trySimplify();
      // Pieces with no pixels left after the cut, such as holes, are dropped; this also keeps the
      // later mean from dividing by zero.
      if(region.getContainedPoints().length>0) regions.add(region);
    }
    Roi[] rois=regions.toArray(new Roi[0]);
    ToIntFunction<Roi> index=q->{
      double[] centroid=q.getContourCentroid();
      return axis.getIndex(centroid[0], centroid[1]);
    };
    // Sorting by axis index numbers the regions from one pole to the other: the band at x=45
    // (index 25) comes before the spot at x=80 (index 60).
    Arrays.sort(rois, Comparator.comparingInt(index));
    Feature[] f=new Feature[rois.length];
    for(int i=0; i<f.length; i++){
      f[i]=m.make(String.valueOf(i+1), rois[i], fp.channel, Double.NaN, fp);
      // The index over the last index, so 25 of 80 gives 0.3125.
      f[i].setRelativePosition(index.applyAsInt(rois[i])/(axis.getWidths().length-1.0));
      double sum=0;
      Point[] points=rois[i].getContainedPoints();
      for(Point q:points) sum+=p.getPixelValue(q.x, q.y);
      f[i].setProperty("INTENSITY", sum/points.length);
    }
    return f;
  }
}
