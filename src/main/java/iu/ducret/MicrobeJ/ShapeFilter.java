package iu.ducret.MicrobeJ;

import org.apache.commons.lang3.Range;

/**
 * The ranges a particle must fall in; each is open until set.
 */
public class ShapeFilter {
  private static final Range<Double> OPEN=Range.of(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
  public Range<Double> area=OPEN, ratio=OPEN, width=OPEN, length=OPEN, intensity=OPEN;
}
