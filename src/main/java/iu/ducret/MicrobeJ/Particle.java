/*
 * Base for detected objects. The constructor measures the ROI once, scaling pixel counts and Feret
 * lengths by the calibration's pixel width, and keeps the results in area, length and width. Named
 * values live in a string-to-double map in which a missing key reads as NaN; subclasses supply
 * category, distance and title.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An object found in an image: its ROI, the channel it was found in, its size and its properties.
 */
public abstract class Particle implements Serializable{
  private static final long serialVersionUID = 1L;
  public final int uid;
  public final String label;
  public final int c;
  public final ImCalibration cal;
  public final Parameter parameter;
  protected final Roi roi;
  protected double area, length, width;
  private final HashMap<String,Double> properties=new HashMap();
  
  public Particle(int uid, String label, Roi roi, int c, ImCalibration cal, Parameter parameter){
    this.uid=uid;
    this.label=label;
    this.roi=roi;
    this.c=c;
    this.cal=cal;
    this.parameter=parameter;
    // Without a calibration every size stays in pixels.
    double scale=(cal!=null)?cal.pixelWidth:1;
    // ImageJ gives the maximum Feret diameter at index 0 and the minimum at index 2.
    double[] feret=roi.getFeretValues();
    // Area counts the contained pixels and scales by pixel width squared: a 10 by 4 rectangle at
    // 0.5 gives 40 times 0.25, which is 10.
    area=roi.getContainedPoints().length*scale*scale;
    length=feret[0]*scale;
    width=feret[2]*scale;
  }
  
  public void setProperty(String key, double value){
    properties.put(key, value);
  }
  
  public double getProperty(String key){
    // Unset properties, INTENSITY among them, read as NaN.
    return properties.getOrDefault(key, Double.NaN);
  }
  
  public double getIntensity(){
    return getProperty("INTENSITY");
  }
  
  public Roi getRoi(){
    return roi;
  }
  
  /**
   * The ROI's centroid.
   */
  public DoublePoint getCoord(int mode){
    double[] p=roi.getContourCentroid();
    return new DoublePoint(p[0], p[1]);
  }
  
  public abstract int getCategory(ShapeFilter f);
  public abstract double getDistWith(double x, double y, int mode);
  public abstract String getTitle();
}
