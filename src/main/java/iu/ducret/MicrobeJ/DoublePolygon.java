package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.FloatPolygon;

/**
 * A ROI's outline: closed for an area, open for a line.
 */
public class DoublePolygon {
  private final FloatPolygon p;
  private final boolean closed;
  
  public DoublePolygon(Roi roi){
    p=roi.getFloatPolygon();
    closed=roi.isArea();
  }
  
  /**
   * The point of the outline nearest to (x, y), its projection field holding its distance to it.
   */
  public DoublePoint getProjectionOrthogonal(double x, double y){
    DoublePoint best=null;
    int n=p.npoints;
    for(int i=0; i<((closed||n<2)?n:n-1); i++){
      double ax=p.xpoints[i], ay=p.ypoints[i];
      double dx=p.xpoints[(i+1)%n]-ax, dy=p.ypoints[(i+1)%n]-ay, l=dx*dx+dy*dy;
      double t=(l>0)?Math.max(0, Math.min(1, ((x-ax)*dx+(y-ay)*dy)/l)):0;
      DoublePoint q=new DoublePoint(ax+t*dx, ay+t*dy);
      q.projection=q.getDist(x, y);
      if(best==null || q.projection<best.projection) best=q;
    }
    return best;
  }
}
