/*
 * Draws one cell into a float image, runs each detector index 0 to 5 in both modes on it, and
 * prints every feature found. Each feature is also stored as a row of a features table whose rows
 * hang under a single cell row, and the value a few Heading texts give on those two tables is
 * printed last.
 */
import iu.ducret.MicrobeJ.*;
import ij.gui.Line;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.FloatPolygon;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

/**
 * Draws one rod-shaped cell that narrows in the middle, with a bright band and a bright spot,
 * finds its features along its axis, then evaluates a few column headings on the results.
 */
public class Example {
  public static void main(String[] args){
    FloatPolygon outline=new FloatPolygon();
    // The top edge is traced left to right and the bottom edge back right to left, so the points
    // close into one polygon.
    for(int x=20; x<=100; x++) outline.addPoint(x, 30-halfWidth(x));
    for(int x=100; x>=20; x--) outline.addPoint(x, 30+halfWidth(x));
    Roi contour=new PolygonRoi(outline, Roi.POLYGON);
    FloatProcessor image=new FloatProcessor(120, 60);
    for(int y=0; y<60; y++) for(int x=0; x<120; x++){
      // A band of 200 covers x=44..46 and a disk of radius 3 at (80, 30) is 300; the rest of the
      // cell is 100 and outside stays 0.
      if(contour.contains(x, y)) image.setf(x, y, Math.abs(x-45)<=1?200:Math.hypot(x-80, y-30)<=3?300:100);
    }
    Axis axis=new Axis(contour, new Line(20, 30, 100, 30));

    Result cells=new Result("cell"), features=new Result("features");
    cells.addSubResult(features);
    Data cell=new Data(0, null);
    cell.put("LENGTH", 80.0);
    cells.add(cell);
    Data row=null;
    int id=1;
    FeatureParameter fp=new FeatureParameter();
    fp.tolerance=2;
    fp.threshold=150;
    // The mode loop runs on fp.mode itself, so fp carries the current mode into getFeature.
    for(int mode=0; mode<6; mode++) for(fp.mode=0; fp.mode<2; fp.mode++){
      for(Feature f:Feature.getFeature(mode, axis, new ImageProcessor[]{image}, fp)){
        System.out.printf("mode %d/%d %-12s #%s ratio %.2f position %.2f%n", mode, fp.mode, f.getClass().getSimpleName(), f.label, f.ratio, f.rPosition);
        // Every row's parent is the cell row, whose id 0 lets tables find these rows by their
        // ancestor.
        row=new Data(id++, cell);
        row.put("MODE", mode);
        row.put("POSITION", f.rPosition);
        features.add(row);
      }
    }
    for(String h:new String[]{"count#features.count()", "mean#features.mean(POSITION)", "long#LENGTH>50 and features.count()>10", "half#LENGTH/2"}){
      System.out.println(h+" = "+new Heading(h).getValue(cells, cell));
    }
    System.out.println("cell length from a feature row: "+new Heading("L#cell.LENGTH").getValue(features, row));
  }

  /**
   * Rounded caps of radius 12 at each end, with a Gaussian dip of 4 centred on x=60: at x=60 the
   * result is 12-4=8, a width of 16, and at x=26 it is sqrt(108), about 10.4.
   */
  static double halfWidth(double x){
    double d=Math.min(x-20, 100-x), cap=Math.max(0, 12-d);
    return Math.sqrt(144-cap*cap)-4*Math.exp(-Math.pow((x-60)/4, 2));
  }
}
