/*
 * Defines a particle found along a cell axis. It adds a ratio and a relative position, and stores
 * each both as a field and as a named property. Static tables and switch dispatchers map an
 * integer detection mode to the feature class, detector, labels, active options, default thickness
 * and multi-axis rule. Modes 0 to 4 follow the FEATURE_DETECTION_MODE order, and getFeature also
 * accepts 5 for Bulge. Every dispatcher falls back to a default for any other mode.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.io.Serializable;

public class Feature extends Particle implements Serializable{
  private static final long serialVersionUID = 1L;
  public final static String[] FEATURE_MODE_EMPTY={"",""};
  public final static String[] FEATURE_MODE_WIDTH={"Normal","Inverted"};
  public final static String[] FEATURE_MODE_INTENSITY={"Bright","Dark"};
  public final static String[] FEATURE_MODE_POSITION={"Inclusive","Exclusive"};
  public final static String[] PROFILE_DETECTION_METHOD={"Absolute","Rel-Mean","Rel-Median","Rel-Min","Rel-Max","Rel-Q1","Rel-Q3","Rel-Local Median"};
  public final static String[] FEATURE_DETECTION_MODE={"Constriction","Septa","Section","Patch","Nucleus"};
  public final static String[] FEATURE_DETECTION_CLASS={"Constriction","Septum","Section","Patch","Nucleus"};
  /**
   * Per-mode flags, indexed in the same order as FEATURE_DETECTION_MODE.
   */
  public final static boolean[] FEATURE_DETECTION_MULTIAXIS={true,true,true,false,false};
  /**
   * NORMAL and SEGMENTATION are the values passed as the segmentation argument; getActiveOptions
   * tests only for NORMAL.
   */
  public final static int NORMAL=0;
  public final static int SEGMENTATION=1;
  public double ratio; 
  public double rPosition; // relativePosition 
  
  /**
   * Delegates with uid -1 and, through the next constructor, a null calibration.
   */
  public Feature(String label, Roi roi, int c, double ratio, Parameter parameter) {
    this(-1,label, roi, c, ratio, parameter);
  }

  public Feature(int uid, String label, Roi roi, int c, double ratio, Parameter parameter) {
    this(uid,label, roi, c, ratio,null, parameter);
  }

  public Feature(int uid, String label, Roi roi, int c, double ratio, ImCalibration cal, Parameter parameter) {
    super(uid,label, roi, c, cal, parameter);
    this.ratio = ratio;
    // The ratio is kept as a field for getCategory and as the "RATIO" property so it can also be
    // read by name.
    setProperty("RATIO", ratio);
  }
  
  public void setRelativePosition(double rPosition){
    this.rPosition = rPosition;
    setProperty("RELATIVE_POSITION", rPosition);
  }
  
  @Override
  public int getCategory(ShapeFilter f){
      // Returns 1 only when every filter range contains the value. A NaN ratio or NaN intensity
      // skips that test, so a feature without a ratio can still be accepted.
      if (f.area.contains(area)
        && (Double.isNaN(ratio) || f.ratio.contains(ratio))
        && f.width.contains(width)
        && f.length.contains(length)
        && (Double.isNaN(getIntensity()) || f.intensity.contains(getIntensity()))
      ){
      return 1;
    } else {
      return 0;
    }
  }    

  @Override
  public double getDistWith(double x, double y, int mode){
    // Mode 0 returns the projection value of the orthogonal projection of (x,y) onto the ROI
    // polygon. Other modes measure from the coordinate that getCoord(mode) returns.
    if(mode==0) return new DoublePolygon(getRoi()).getProjectionOrthogonal(x,y).projection;
    else return getCoord(mode).getDist(x,y);
  }
  
  @Override
  public String getTitle() {
    return "Feature";
  }
  
  public static Class getFeatureClass(int detectionMode){
    // An out-of-range mode becomes "", which the String overload turns into Feature.class. For
    // example, mode 7 gives Feature.class.
    return getFeatureClass((detectionMode>=0&&detectionMode<FEATURE_DETECTION_CLASS.length)?FEATURE_DETECTION_CLASS[detectionMode]:"");
  }
  
  public static Class getFeatureClass(String featureClass){
      if(featureClass!=null && !featureClass.isEmpty()){
      try {
        // The class name is resolved inside this package, so "Septum" becomes
        // iu.ducret.MicrobeJ.Septum.
        return Class.forName("iu.ducret.MicrobeJ."+featureClass);
      } catch (ClassNotFoundException ex) {
        // When the class cannot be found, the error is shown and the method continues to the
        // Feature.class fallback.
        MJ.showError("Feature.getClass: "+ex);
      }
      }
      return Feature.class;
  }
  
  /**
   * Mode 5 (Bulge) has a detector here but no entry in the label tables. Any other unknown mode
   * gets the empty array from the base getFeature.
   */
  public static Feature[] getFeature(int mode, Axis axis, ImageProcessor[] ip, FeatureParameter fp){
    switch(mode){
      case 0:
        return Constriction.getFeature(axis, ip, fp);
      case 1:
        return Septum.getFeature(axis, ip, fp);
      case 2:
        return Section.getFeature(axis, ip, fp);
      case 3:
        return Patch.getFeature(axis, ip, fp);
      case 4:
        return Nucleus.getFeature(axis, ip, fp);
      case 5:
        return Bulge.getFeature(axis, ip, fp);
    }
    return getFeature(axis, ip, fp);
  }
  
  /**
   * Modes outside 0 to 4 reuse the Constriction labels.
   */
  public static String[] getSourceLabels(int mode){
    switch(mode){     
      case 0:
        return Constriction.getSourceLabels();
      case 1:
        return Septum.getSourceLabels();
      case 2:
        return Section.getSourceLabels();    
      case 3:
        return Patch.getSourceLabels();   
      case 4:
        return Nucleus.getSourceLabels();       
    }
    return Constriction.getSourceLabels();
  }
  
  public static String[] getModeLabels(int mode, int segmentation){
    switch(mode){     
      case 0:
        return Constriction.getModeLabels(segmentation);
      case 1:
        return Septum.getModeLabels(segmentation);
      case 2:
        return Section.getModeLabels(segmentation);    
      case 3:
        return Patch.getModeLabels(segmentation);    
      case 4:
        return Nucleus.getModeLabels(segmentation);   
    }
    return Constriction.getModeLabels(segmentation);
  }
  
  /**
   * Returns four flags per mode. Only the default (Constriction) case depends on segmentation:
   * NORMAL gives {true,false,true,true} and anything else gives {false,false,true,false}.
   */
  public static boolean[] getActiveOptions(int mode, int segmentation){
    switch(mode){     
      case 1:  // septal
        return new boolean[]{true,false,true, true};
      case 2: // section
        return new boolean[]{false,false,true,true};
      case 3: // patch
        return new boolean[]{false,false,true,true};
      case 4: // nucleus
        return new boolean[]{false,true,false,true};
      default:  // constriction
        if(segmentation==NORMAL)return new boolean[]{true,false,true, true};
        else return new boolean[]{false,false,true, false};
    }
  }
  
  /**
   * Every mode returns 0.5 except mode 4, which returns 0.
   */
  public static double getDefaultThickness(int mode){
    switch(mode){
      case 2:
        return 0.5;
      case 3:
        return 0.5;
      case 4:
        return 0;
      default:
        return 0.5;  // Constriction, Septum, Bulge
    }
  }
  
  /**
   * Mode 0 is multi-axis for every property except "length". Modes 3 and 4 never are, and all
   * other modes, including 1 and 5, always are.
   */
  public static boolean isFeatureMultiAxis(int mode, String propertyLabel){
    switch(mode){ 
      case 0:
        if("length".equals(propertyLabel)) return false;
        return true;
      case 2:
        return true;
      case 3:
        return false;
      case 4:
        return false;
    }
    return true;
  }
  
  /**
   * The base detector returns an empty array; getFeature uses it as the fallback for unknown
   * modes.
   */
  public static Feature[] getFeature(Axis axis, ImageProcessor[] ip, FeatureParameter fp){
    return new Feature[0];
  }
}
