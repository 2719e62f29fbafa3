/*
 * Runs each detector index on one drawn rod through Feature.getFeature, then checks how many
 * features are found, where they lie, and their ratios and intensities. Every call goes through
 * find, which also checks that labels count from 1 and that each feature keeps channel 1, the same
 * parameter object and the expected class.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Line;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.FloatPolygon;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * A rod from x=20 to x=100 (81 axis samples), 24 pixels wide, narrowing to 16 at x=60, with a
 * band of 200 at x=44..46 and a spot of 300 at (80, 30) in a cell of 100; 0 outside.
 */
public class DetectionTest {
  private static Axis axis;
  private static ImageProcessor[] images;

  @BeforeClass
  public static void drawCell(){
    FloatPolygon outline=new FloatPolygon();
    for(int x=20; x<=100; x++) outline.addPoint(x, 30-halfWidth(x));
    for(int x=100; x>=20; x--) outline.addPoint(x, 30+halfWidth(x));
    Roi contour=new PolygonRoi(outline, Roi.POLYGON);
    FloatProcessor image=new FloatProcessor(120, 60);
    for(int y=0; y<60; y++) for(int x=0; x<120; x++){
      if(contour.contains(x, y)) image.setf(x, y, Math.abs(x-45)<=1?200:Math.hypot(x-80, y-30)<=3?300:100);
    }
    axis=new Axis(contour, new Line(20, 30, 100, 30));
    // Channel 0 is blank and only channel 1 holds the cell, so the results show that fp.channel
    // picks the image.
    images=new ImageProcessor[]{new FloatProcessor(120, 60), image};
  }

  private static double halfWidth(double x){
    double d=Math.min(x-20, 100-x), cap=Math.max(0, 12-d);
    return Math.sqrt(144-cap*cap)-4*Math.exp(-Math.pow((x-60)/4, 2));
  }

  private static Feature[] find(int detection, int mode, int source, double tolerance, double threshold){
    FeatureParameter fp=new FeatureParameter();
    fp.mode=mode;
    fp.source=source;
    fp.channel=1;
    fp.tolerance=tolerance;
    fp.threshold=threshold;
    Feature[] features=Feature.getFeature(detection, axis, images, fp);
    for(int i=0; i<features.length; i++){
      assertEquals(String.valueOf(i+1), features[i].label);
      assertEquals(1, features[i].c);
      assertSame(fp, features[i].parameter);
      // Index 5 is looked up by the name Bulge, since FeatureTest expects the index lookup to give
      // plain Feature for it.
      assertEquals(Feature.getFeatureClass(detection==5?"Bulge":Feature.FEATURE_DETECTION_CLASS[detection]), features[i].getClass());
    }
    return features;
  }

  @Test
  public void findsConstrictions(){
    // The waist is at x=60, sample 40 of 80, hence 0.5, and its width of 16 over the greatest
    // width of 24 gives the ratio.
    Feature[] f=find(0, 0, 0, 2, 0);
    assertEquals(1, f.length);
    assertEquals(0.5, f[0].rPosition, 0.02);
    assertEquals(16/24.0, f[0].ratio, 0.02);
    // Inverted mode finds the two width maxima on either side of the waist.
    assertEquals(2, find(0, 1, 0, 2, 0).length);
    assertEquals(1, find(0, 0, 1, 50, 0).length);
    // The dip of 8 in width is smaller than a tolerance of 10.
    assertEquals(0, find(0, 0, 0, 10, 0).length);
  }

  @Test
  public void findsSepta(){
    // The band at sample 25 and the spot at sample 60 give positions 25/80 and 0.75.
    Feature[] f=find(1, 0, 0, 50, 0);
    assertEquals(2, f.length);
    assertEquals(25/80.0, f[0].rPosition, 0.02);
    assertEquals(200, f[0].getIntensity(), 1e-9);
    assertEquals(300, f[1].getIntensity(), 1e-9);
    assertEquals(0.75, f[1].rPosition, 0.02);
    assertEquals(1, find(1, 1, 0, 50, 0).length);
    // No peak rises 500 above its surroundings.
    assertEquals(0, find(1, 0, 0, 500, 0).length);
  }

  @Test
  public void findsSections(){
    Feature[] f=find(2, 0, 0, 0, 150);
    assertEquals(2, f.length);
    // The band covers 3 of the 81 samples.
    assertEquals(3/81.0, f[0].ratio, 1e-9);
    assertEquals(25/80.0, f[0].rPosition, 1e-9);
    assertEquals(200, f[0].getIntensity(), 1e-9);
    // Exclusive mode gives the runs below 150: before the band, between band and spot, and after
    // the spot.
    assertEquals(3, find(2, 1, 0, 0, 150).length);
    assertEquals(0, find(2, 0, 0, 0, 1000).length);
  }

  @Test
  public void findsPatches(){
    Feature[] f=find(3, 0, 0, 0, 150);
    assertEquals(2, f.length);
    assertEquals(25/80.0, f[0].rPosition, 0.02);
    assertEquals(200, f[0].getIntensity(), 1e-9);
    assertEquals(300, f[1].getIntensity(), 1e-9);
    // Patches have no ratio, so it is NaN.
    assertTrue(Double.isNaN(f[1].ratio));
    Feature[] dark=find(3, 1, 0, 0, 150);
    assertEquals(2, dark.length);
    // Dark pixels are all 100, and the band splits them into a left and a right region.
    assertEquals(100, dark[1].getIntensity(), 1e-9);
    assertEquals(0, find(3, 0, 0, 0, 1000).length);
  }

  @Test
  public void findsNuclei(){
    assertEquals(2, find(4, 0, 0, 0, 150).length);
    assertEquals(0, find(4, 0, 0, 0, 1000).length);
  }

  @Test
  public void findsBulges(){
    Feature[] f=find(5, 0, 0, 2, 0);
    assertEquals(2, f.length);
    assertEquals(0.225, f[0].rPosition, 0.02);
    assertEquals(1, f[0].ratio, 1e-9);
    assertEquals(0, find(5, 0, 0, 30, 0).length);
    // An index past the last detector gives an empty array.
    assertEquals(0, find(6, 0, 0, 2, 0).length);
  }
}
