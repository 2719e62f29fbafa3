/*
 * Tests Heading, which splits a "label#formula" string and evaluates the formula against one row
 * of a Result table, along with the Criteria, Property and Geometry helpers it depends on. The
 * fixture built before each test is shared by every evaluation test. It has a cells table holding
 * rows 0 and 1 and a spots sub-table holding seven spots under row 1, plus one spot under row 0.
 * Formulas are evaluated from either side: from a cell they reach down into spots, and from a spot
 * they reach up to cells.
 */
package iu.ducret.MicrobeJ;

import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

import static org.junit.Assert.*;

public class HeadingTest {
  private Result cells;
  /**
   * After setUp, spot holds the last spot created in the loop, the one with T 6.
   */
  private Data cell, spot;

  @Before
  public void setUp(){
    cells=new Result("cells");
    Result spots=new Result("spots");
    cells.addSubResult(spots);
    Data other=new Data(0, null);
    cells.add(other);
    cell=new Data(1, null);
    cell.put("LENGTH", 3.0);
    cell.put("WIDTH", 0.5);
    cell.put("X", -2);
    cell.put("A", "a");
    cell.put("B", 2.5);
    cells.add(cell);
    // S is set only for spots 0 to 3, so across 4, NaN, 1 and 3 only three spots carry a real
    // value.
    double[] s={4, Double.NaN, 1, 3};
    for(int t=0; t<7; t++){
      spot=new Data(10+t, cell);
      spot.put("T", (double)t);
      // V starts at 10 for spot 0, then drops and climbs back toward 8, giving the frap tests a
      // value that is bleached and then recovers.
      spot.put("V", (t==0)?10:2+6*(1-Math.exp(-0.5*t)));
      if(t<s.length) spot.put("S", s[t]);
      spot.put("ON", t<2);
      spots.add(spot);
    }
    // With S 100, this spot would change every spots statistic if rows outside the cell's own
    // children were counted.
    Data foreign=new Data(20, other);
    foreign.put("S", 100.0);
    spots.add(foreign);
  }

  /**
   * The dummy label "H" makes the text after the first # be read as the formula.
   */
  private Object value(String formula, Result r, Data d){
    return new Heading("H#"+formula).getValue(r, d);
  }

  @Test
  public void definesAHeading(){
    Heading h=new Heading("twice#LENGTH*2");
    assertEquals("twice", h.getLabel());
    assertEquals("LENGTH*2", h.getFormula());
    assertTrue(h.containsFormula());
    h.setLabel("double");
    assertEquals("double#LENGTH*2", h.getHeading());
    h.clearFormula();
    assertEquals("double", h.toString());
    assertFalse(h.containsFormula());
    // Only the first # separates label from formula.
    assertEquals("a#b", new Heading("L#a#b").getFormula());
    h.setHidden(true);
    assertFalse(h.isListeable());
    assertTrue(h.switchSortingOrder());
    assertTrue(new Heading("a").compareTo(new Heading("b"))<0);
    assertEquals(0, new Heading("a").compareTo("a"));
    assertEquals(-1, new Heading("a").compareTo(1));
  }

  @Test
  public void evaluatesOnARow(){
    assertEquals(5.0, value("5", cells, cell));
    assertEquals(3.0, value("LENGTH", cells, cell));
    assertEquals(6.0, value("LENGTH*2", cells, cell));
    assertEquals(Boolean.TRUE, value("LENGTH>2 and WIDTH<1", cells, cell));
    assertEquals(2.0, value("abs(X)", cells, cell));
    double r=(Double)value("random()", cells, cell);
    assertTrue(r>=0 && r<1);
    assertEquals(1, value("bin(LENGTH,0,10,5)", cells, cell));
    assertEquals("a_2.5", value("concat(A,_,B)", cells, cell));
    // A missing column and a broken formula both yield null and throw nothing.
    assertNull(value("MISSING*2", cells, cell));
    assertNull(value("LENGTH/", cells, cell));
  }

  @Test
  public void computesStatisticsOverSubResults(){
    // The mean of the kept values 4, 1 and 3 is 8/3, so NaN, unset S and the foreign spot's 100
    // are all left out.
    assertEquals(8/3.0, (Double)value("spots.mean(S)", cells, cell), 1e-9);
    assertEquals(3.0, value("spots.median(S)", cells, cell));
    assertEquals(1.0, value("spots.min(S)", cells, cell));
    assertEquals(4.0, value("spots.max(S)", cells, cell));
    assertEquals(7, value("spots.count()", cells, cell));
    assertEquals(3, value("spots.count(S)", cells, cell));
    // Only spots 0 and 1 are ON, so the result is 2 of 7 times 100.
    assertEquals(200/7.0, (Double)value("spots.percentage(ON)", cells, cell), 1e-9);
    assertEquals(4.0, value("spots.first(S)", cells, cell));
    assertEquals(3.0, value("spots.last(S)", cells, cell));
    // Fitting 4, 1, 3 against positions 0, 1, 2 gives slope -0.5 and intercept 19/6, printed
    // intercept first.
    assertEquals("3.166666667;-0.5", value("spots.linear(S)", cells, cell).toString());
    double first=2+6*(1-Math.exp(-0.5));
    assertEquals(first/10, (Double)value("spots.frap(T,V)", cells, cell), 1e-9);
    assertEquals(first, (Double)value("spots.frapV(T,V)", cells, cell), 1e-9);
    assertNull(value("nope.mean(S)", cells, cell));
  }

  @Test
  public void referencesOtherTables(){
    assertEquals(8/3.0, (Double)value("spots.S", cells, cell), 1e-9);
    Result spots=cells.getSubResult("SPOTS");
    assertEquals(3.0, value("cells.LENGTH", spots, spot));
    // From a spot, cells.* reads its parent row, and the parent's INDEX is 1.
    assertEquals(1, value("cells.INDEX", spots, spot));
    assertEquals(Boolean.TRUE, value("ON or cells.LENGTH>2", spots, spot));
    // A reference to the row's own table reads that row, here the spot with T 6.
    assertEquals(6.0, value("spots.T", spots, spot));
    assertNull(value("tracks.LENGTH", spots, spot));
  }

  @Test
  public void savesAndLoadsAsXml() throws Exception{
    Document d=DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Heading h=new Heading("twice#LENGTH*2");
    h.setActive(false);
    h.setSelected(true);
    Heading back=(Heading)new Heading().getObject(h.getElement(d));
    assertEquals("twice#LENGTH*2", back.getHeading());
    assertFalse(back.isActive());
    assertTrue(back.isSelected());
    // Width was never set, so 50 comes back as the default.
    assertEquals(50, back.getWidth());
    assertNull(new Heading().getObject(d.createElement("other")));
  }

  @Test
  public void removesEmptyStringsAndCopiesObjects(){
    assertArrayEquals(new String[]{"a","b"}, Heading.removeEmptyString(new String[]{"a",null,"","b"}));
    ArrayList<String> l=new ArrayList();
    l.add("x");
    Object copy=Heading.duplicateObject(l);
    assertEquals(l, copy);
    assertNotSame(l, copy);
    Object o=new Object();
    assertSame(o, Heading.duplicateObject(o));
  }

  @Test
  public void criteriaKeepPrecedenceAndCompareText(){
    // "and" binds tighter, so this reads as 2>1 or (1>2 and 0>1).
    assertTrue(Criteria.evalCriteria("2>1 or 1>2 and 0>1"));
    assertFalse(Criteria.evalCriteria("1>0 xor 2>0"));
    assertTrue(Criteria.evalCriteria("1+1==2 && 3>=3 && 2<=1.5*2 && 1!=2"));
    assertTrue(Criteria.evalCriteria("a = a"));
    assertTrue(Criteria.evalCriteria("a!=b"));
    assertFalse(Criteria.evalCriteria("b>a"));
    assertTrue(Criteria.evalCriteria("true || 0"));
    assertFalse(Criteria.evalCriteria("0|false"));
    StringBuilder sb=new StringBuilder();
    // Joining the labels rebuilds the input exactly, so split keeps both operators and operands.
    for(Field f:Criteria.split("A>=2 and B", Heading.OPERATORS)) sb.append(f.getLabel());
    assertEquals("A>=2 and B", sb.toString());
  }

  @Test
  public void numbersBecomePlainText(){
    assertEquals("0.00001", Property.toString(1e-5, 9));
    assertEquals("2", Property.toString(2.0f, 9));
    assertEquals("0.333", Property.toString(1/3.0, 3));
    assertEquals("NaN", Property.toString(Double.NaN, 9));
    assertTrue(Property.isNumeric("-1.5e3"));
    assertFalse(Property.isNumeric("1e"));
    assertFalse(Property.isNumeric(""));
    assertEquals(0, Property.toInt("x"));
  }

  @Test
  public void statisticsLeaveOutNaN(){
    // Dropping NaN leaves 1, 2, 3, 4, whose median is 2.5.
    assertEquals(2.5, Geometry.median(new double[]{4, 1, Double.NaN, 2, 3}), 0);
    assertTrue(Double.isNaN(Geometry.mean(new double[]{Double.NaN})));
    assertTrue(Double.isNaN(Geometry.last(new double[0])));
    assertEquals(0, Geometry.getBin(0, 0, 10, 5));
    // The upper bound 10 falls in the last bin, but 10.5 and a zero bin count both give -1.
    assertEquals(4, Geometry.getBin(10, 0, 10, 5));
    assertEquals(-1, Geometry.getBin(10.5f, 0, 10, 5));
    assertEquals(-1, Geometry.getBin(5, 0, 10, 0));
  }
}
