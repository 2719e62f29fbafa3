package iu.ducret.MicrobeJ;

/**
 * The settings of a feature detection: source and mode are indices in the detector's source and
 * mode labels, channel the image searched.
 */
public class FeatureParameter extends Parameter{
  private static final long serialVersionUID = 1L;
  public int source;
  public int mode;
  public int channel;
  public double tolerance;
  public double threshold;
}
