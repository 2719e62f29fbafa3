/*
 * A mutable point with double coordinates, plus a projection field that DoublePolygon fills with a
 * distance.
 */
package iu.ducret.MicrobeJ;

public class DoublePoint {
  public double x, y;
  public double projection;
  
  public DoublePoint(double x, double y){
    this.x=x;
    this.y=y;
  }
  
  public double getDist(double x, double y){
    return Math.hypot(this.x-x, this.y-y);
  }
}
