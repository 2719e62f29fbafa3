package iu.ducret.MicrobeJ;

import ij.gui.Line;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;

/**
 * A cell's outline and its axis from pole to pole, sampled every pixel.
 */
public class Axis {
  private final Roi contour;
  private final FloatPolygon axis;
  private final double[] widths;
  
  /**
   * Makes a detector's feature, as its constructor does.
   */
  interface Maker{
    Feature make(String label, Roi roi, int c, double ratio, Parameter parameter);
  }
  
  public Axis(Roi contour, Roi line){
    this.contour=contour;
    axis=line.getInterpolatedPolygon(1, false);
    DoublePolygon outline=new DoublePolygon(contour);
    widths=new double[axis.npoints];
    for(int i=0; i<widths.length; i++){
      widths[i]=2*outline.getProjectionOrthogonal(axis.xpoints[i], axis.ypoints[i]).projection;
    }
  }
  
  public Roi getContour(){
    return contour;
  }
  
  public double[] getWidths(){
    return widths;
  }
  
  public double[] getProfile(ImageProcessor ip){
    double[] v=new double[axis.npoints];
    for(int i=0; i<v.length; i++) v[i]=ip.getInterpolatedValue(axis.xpoints[i], axis.ypoints[i]);
    return v;
  }
  
  /**
   * The straight line across the cell at sample i, perpendicular to the axis, as long as the width
   * there.
   */
  public Line getLine(int i){
    int a=Math.max(i-1, 0), b=Math.min(i+1, axis.npoints-1);
    double dx=axis.xpoints[b]-axis.xpoints[a], dy=axis.ypoints[b]-axis.ypoints[a];
    double h=widths[i]/2/Math.hypot(dx, dy);
    return new Line(axis.xpoints[i]+dy*h, axis.ypoints[i]-dx*h, axis.xpoints[i]-dy*h, axis.ypoints[i]+dx*h);
  }
  
  public Roi getSection(int from, int to){
    FloatPolygon p=new FloatPolygon();
    Line[] lines=new Line[to-from+1];
    for(int i=from; i<=to; i++){
      lines[i-from]=getLine(i);
      p.addPoint(lines[i-from].x1d, lines[i-from].y1d);
    }
    for(int i=to; i>=from; i--) p.addPoint(lines[i-from].x2d, lines[i-from].y2d);
    return new PolygonRoi(p, Roi.POLYGON);
  }
  
  public int getIndex(double x, double y){
    int index=0;
    for(int i=1; i<axis.npoints; i++){
      if(Math.hypot(axis.xpoints[i]-x, axis.ypoints[i]-y)<Math.hypot(axis.xpoints[index]-x, axis.ypoints[index]-y)) index=i;
    }
    return index;
  }
  
  /**
   * A feature across the cell at each sample, labelled in axis order, its ratio the value there
   * over ref.
   */
  Feature[] getFeatures(int[] samples, double[] v, double ref, FeatureParameter fp, Maker m){
    Feature[] f=new Feature[samples.length];
    for(int i=0; i<f.length; i++){
      f[i]=m.make(String.valueOf(i+1), getLine(samples[i]), fp.channel, v[samples[i]]/ref, fp);
      f[i].setRelativePosition(samples[i]/(v.length-1.0));
    }
    return f;
  }
}
