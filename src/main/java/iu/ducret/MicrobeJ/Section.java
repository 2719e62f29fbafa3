/*
 * Cuts the intensity profile along the axis into runs of consecutive samples on one side of the
 * threshold. Each run becomes a Section whose ROI is the strip built from the cross-lines over
 * those samples, with the run's share of the samples as its ratio and its mean value as INTENSITY.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.util.ArrayList;

public class Section extends Feature{
  private static final long serialVersionUID = 1L;
  
  public Section(String label, Roi roi, int c, double ratio, Parameter parameter){
    super(label, roi, c, ratio, parameter);
  }
  
  public static String[] getSourceLabels(){
    return new String[]{"Intensity"};
  }
  
  public static String[] getModeLabels(int segmentation){
    return FEATURE_MODE_POSITION;
  }
  
  /**
   * Inclusive: each run of samples at or above the threshold; Exclusive: each run below it.
   */
  public static Feature[] getFeature(Axis axis, ImageProcessor[] ip, FeatureParameter fp){
    double[] v=axis.getProfile(ip[fp.channel]);
    ArrayList<Feature> features=new ArrayList();
    for(int i=0; i<v.length; i++){
      int j=i;
      double sum=0;
      while(j<v.length && (v[j]>=fp.threshold)==(fp.mode==0)) sum+=v[j++];
      if(j>i){
        // Ratio is the run's length over the sample count: 3 samples out of 81 give 3/81.
        Feature f=new Section(String.valueOf(features.size()+1), axis.getSection(i, j-1), fp.channel, (j-i)/(double)v.length, fp);
        // Integer division rounds the middle sample down: the run from 24 to 26 gives
        // (24+26)/2=25, so 25/80.
        f.setRelativePosition((i+j-1)/2/(v.length-1.0));
        f.setProperty("INTENSITY", sum/(j-i));
        features.add(f);
        // Sample j failed the test, so the loop's i++ skipping it loses no run.
        i=j;
      }
    }
    return features.toArray(new Feature[0]);
  }
}
