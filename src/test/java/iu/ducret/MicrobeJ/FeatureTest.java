/*
 * Unit tests of Feature on a 10 by 4 rectangle ROI: measurement under a calibration, shape
 * filtering, distance to outline or centroid, and the static lookups of detection classes and
 * options.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import org.apache.commons.lang3.Range;
import org.junit.Test;

import static org.junit.Assert.*;

public class FeatureTest {
  private final Roi rect=new Roi(0, 0, 10, 4);

  @Test
  public void measuresAFeatureFromItsRoi(){
    ImCalibration cal=new ImCalibration();
    cal.pixelWidth=0.5;
    Feature f=new Feature(7, "1", rect, 2, 0.25, cal, new FeatureParameter());
    // 40 pixels times 0.5 squared gives 10, the Feret maximum is the diagonal times 0.5, and the
    // minimum is 4 times 0.5, which is 2.
    assertEquals(10, f.area, 1e-9);
    assertEquals(Math.hypot(10, 4)/2, f.length, 1e-9);
    assertEquals(2, f.width, 1e-9);
    // The ratio given to the constructor is expected back as the RATIO property.
    assertEquals(0.25, f.getProperty("RATIO"), 0);
    f.setRelativePosition(0.75);
    assertEquals(0.75, f.getProperty("RELATIVE_POSITION"), 0);
    assertTrue(Double.isNaN(f.getIntensity()));
  }

  @Test
  public void filtersByShape(){
    ShapeFilter filter=new ShapeFilter();
    Feature f=new Feature("1", rect, 0, Double.NaN, null);
    // A filter with every range open is expected to give category 1.
    assertEquals(1, f.getCategory(filter));
    filter.ratio=Range.of(0.5, 1.0);
    filter.intensity=Range.of(10.0, 20.0);
    // The test expects a NaN ratio and an unset intensity to pass set ranges.
    assertEquals(1, f.getCategory(filter));
    f.setProperty("INTENSITY", 30);
    // Intensity 30 lies outside [10, 20], so category 0 is expected.
    assertEquals(0, f.getCategory(filter));
    filter.intensity=Range.of(10.0, 40.0);
    filter.area=Range.of(0.0, 39.0);
    // The 40 pixels of area fall outside [0, 39].
    assertEquals(0, f.getCategory(filter));
  }

  @Test
  public void measuresDistanceToOutlineOrCentroid(){
    Feature f=new Feature("1", rect, 0, 1, null);
    // Mode 0 measures to the outline: (5, 10) is 6 below the bottom edge at y=4, and (5, 1) is 1
    // inside the top edge.
    assertEquals(6, f.getDistWith(5, 10, 0), 1e-9);
    assertEquals(1, f.getDistWith(5, 1, 0), 1e-9);
    // Mode 1 measures to the centroid (5, 2), which is 8 from (5, 10).
    assertEquals(8, f.getDistWith(5, 10, 1), 1e-9);
  }

  @Test
  public void findsTheFeatureClass(){
    assertEquals(Septum.class, Feature.getFeatureClass(1));
    // Index 5 is expected to map to plain Feature, while the name Bulge maps to Bulge and an
    // unknown name falls back to Feature.
    assertEquals(Feature.class, Feature.getFeatureClass(5));
    assertEquals(Bulge.class, Feature.getFeatureClass("Bulge"));
    assertEquals(Feature.class, Feature.getFeatureClass("Unknown"));
  }

  @Test
  public void givesDetectionOptionsPerMode(){
    assertArrayEquals(new String[]{"Shape","Intensity"}, Feature.getSourceLabels(0));
    assertArrayEquals(new String[]{"Intensity"}, Feature.getSourceLabels(3));
    assertArrayEquals(Feature.FEATURE_MODE_EMPTY, Feature.getModeLabels(0, Feature.SEGMENTATION));
    assertArrayEquals(Feature.FEATURE_MODE_POSITION, Feature.getModeLabels(2, Feature.NORMAL));
    assertArrayEquals(Feature.FEATURE_MODE_INTENSITY, Feature.getModeLabels(4, Feature.NORMAL));
    assertArrayEquals(new boolean[]{false,false,true,false}, Feature.getActiveOptions(0, Feature.SEGMENTATION));
    assertEquals(0, Feature.getDefaultThickness(4), 0);
    assertFalse(Feature.isFeatureMultiAxis(0, "length"));
    assertTrue(Feature.isFeatureMultiAxis(5, "length"));
  }
}
