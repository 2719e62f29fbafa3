/*
 * Models one column of a results table. A heading string of the form "label#formula" is split into
 * a display label and a formula. Whenever the label or formula changes, setHeader parses the
 * formula once into typed Key tokens. getValue evaluates those tokens against one Data row and an
 * optional Result tree. A plain number or a single name is returned directly; otherwise each
 * token's value becomes text, and the joined string is evaluated as a criterion, an equation, a
 * number, or kept as text. The class also holds display state, orders headings by their heading
 * string, and writes and reads an XML "heading" element.
 */
package iu.ducret.MicrobeJ;

import ij.measure.CurveFitter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import net.astesana.javaluator.DoubleEvaluator;

import org.apache.commons.lang3.SerializationUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

  public class Heading implements Serializable,Xmlable, Comparable{
    private int index;
    private String label;
    private String formula;
    private String heading;
    private int width;
    private boolean isActive=true;
    private boolean isSelected=false;
    private boolean isDeleted=false;
    private boolean isHidden=false;
    /**
     * These flags are recomputed by setHeader whenever the formula changes. When the formula is
     * numeric, number holds its parsed value.
     */
    private boolean isAlphaNumeric, isNumeric, isFormula;
    private double number;
    private boolean isEditable = false; //current active heading
    private boolean ascendingOrder;
    /**
     * Holds the tokens of the current formula. It stays empty when the formula is a plain number.
     */
    private Key[] fields;
    /**
     * Token type codes stored in Key.type. They select a branch in getValue.
     */
    private static final int ALPHA_NUMERIC=0;
    private static final int NUMERIC=1;
    private static final int STATISTIC=2;
    private static final int MULTIPLE=3;
    private static final int FUNCTION=4;
    private static final int OPERATOR=5;
    public static final String FORMULA_CHAR="#";
    /**
     * The separator set passed to Criteria.split; note that a space also splits tokens.
     */
    public static final String OPERATORS="><=!&|+/*- ";
    public static final String[] STATISTIC_NAME={"mean","median","min","max","count","percentage","first","last"};
    private static final long serialVersionUID = 1L;
    
    /**
     * One formula token; value is its raw text. parameters depends on the type: for STATISTIC it
     * is the sub-result name followed by the arguments, for FUNCTION the function name and the
     * argument text, and for MULTIPLE the text before and after the first dot.
     */
    public class Key implements Serializable{
      public int type;
      public int stat;
      public final String value;
      public ArrayList<String> parameters;
      
      public Key(String name){
        this(name, ALPHA_NUMERIC);
      }
      public Key(String name, int type){
        this.value=name;
        this.type=type;
        parameters=new ArrayList();
      }
      public String getValue(){
        return value;
      }
      public void setType(int t){
        this.type=t;
      }
      public int getType(){
        return type;
      }
      public void setStat(int stat){
        this.stat=stat;
      }
      public int getStat(){
        return stat;
      }
      public void addParameter(String p){
        parameters.add(p);
      }
      public String getParameter(int i){
        // An out-of-range index returns "" instead of throwing, so getValue can ask for parameter
        // 1 or 2 on any key.
        return (i>=0 && i<parameters.size())?parameters.get(i):"";
      }
    }
       
    public Heading(){
      this("");
    }
    
    public Heading(String heading){
      this.heading=heading;
      // Splits at the first '#', so "Area#LENGTH*2" gives label "Area" and formula "LENGTH*2".
      // Without '#', label and formula are the same string, and setHeader then marks the heading
      // as not a formula.
      if(heading.contains(FORMULA_CHAR)){ //heading=fomula
        this.label=heading.substring(0,heading.indexOf(FORMULA_CHAR));
        formula=heading.substring(heading.indexOf(FORMULA_CHAR)+1);
      } else {                             //heading=label
        this.label=heading;
        formula=heading;
      }
      this.ascendingOrder=false;
      this.width=50;
      setHeader();
    }
    
    /**
     * The heading text is rebuilt from the label and formula; ascendingOrder keeps its default of
     * false.
     */
    public Heading(String l, String f){
      label=l;
      formula=f;
      this.width=50;
      setHeading();
      setHeader();
    }
    
    public void setLabel(String l){
      label=l;
      setHeading();
      setHeader();
    }
    
    public String getLabel(){
      return label;
    }
    
    public void setIndex(int i){
      index=i;
    }
    
    public int getIndex(){
      return index;
    }
    
    public void setWidth(int w){
      width=w;
    }
    
    public int getWidth(){
      return width;
    }
    
    private void setHeading(){
      // The inverse of the constructor's split: when label and formula are equal, the heading is
      // just the label.
      heading=(label.equals(formula))?label:(label+FORMULA_CHAR+formula);
    }
    
    public String getHeading(){
      return heading;
    }
    
    public String getFormula(){
      return formula;
    }
    
    public boolean containsFormula(){
      return isFormula;
    }
    public void clearFormula(){
      // Making the formula equal to the label turns the heading back into a plain column.
      setFormula(label);
    }
    public void setFormula(String f){
      formula=f;
      setHeading();
      setHeader();
    }
    
    public void setActive(boolean active){
      this.isActive=active;
    }
    
    public boolean isActive(){
      return isActive;
    }
    public void setSelected(boolean sel){
      this.isSelected=sel;
    }
    
    public boolean isSelected(){
      return isSelected;
    }
    public void setDeleted(boolean del){
      this.isDeleted=del;
    }
    
    public boolean isDeleted(){
      return isDeleted;
    }
    public void setHidden(boolean hid){
      this.isHidden=hid;
    }
    
    public boolean isHidden(){
      return isHidden;
    }
    
    public boolean isListeable(){
      return !isHidden&&!isDeleted;
    }
    
    public boolean isEditable(){
      return isEditable;
    }
    
    public void setEditable(boolean e){
      isEditable=e;
    }
    
    public boolean isAscendingOrder(){
      return ascendingOrder;
    }
    
    public boolean switchSortingOrder(){
      ascendingOrder=!ascendingOrder;
      return ascendingOrder;
    }
    
    /**
     * Must run after every change to label or formula, because getValue relies on isNumeric,
     * isAlphaNumeric, number and fields being up to date.
     */
    private void setHeader() {
      isNumeric = Property.isNumeric(formula);
      isAlphaNumeric = Property.isAlphaNumeric(formula);
      isFormula=!label.equals(formula);
      ArrayList<Key> keys = new ArrayList();
      if (isNumeric) {
          number = Property.toDouble(formula);
      } else if (isAlphaNumeric) {
          keys.add(new Key(formula));
      } else {
          // Each token is classified in a fixed order: operator, number, name (where "and", "or"
          // and "xor" count as operators), statistic call, math call, dotted name, and finally a
          // plain name.
          Field[] fields = Criteria.split(formula, OPERATORS);
          for (int i = 0; i < fields.length; i++) {
              String k = fields[i].getLabel();
              Key key = new Key(k);
              if(fields[i].isOperator()) key.setType(OPERATOR);
              else if (Property.isNumeric(k)) key.setType(NUMERIC);
              else if (Property.isAlphaNumeric(k)) {
                  if("and".equals(k) || "or".equals(k) || "xor".equals(k)) key.setType(OPERATOR);
                  else key.setType(ALPHA_NUMERIC);
              } else if(k.contains("(") && k.matches("[\\w]+\\.[a-zA-Z]+[(]{1}[\\w\\.,]*[)]{1}")){ //Statistics function
                  key.setType(STATISTIC);
                  final String s=k.substring(k.indexOf(".")+1,k.indexOf("("));
                  // "frap" and "frapV" get the reserved codes 100 and 101, which getValue handles
                  // apart from the named statistics.
                  if("frap".equals(s)) key.setStat(100);
                  else if("frapV".equals(s)) key.setStat(101);
                  else for(int j=0; j<=STATISTIC_NAME.length; j++){
                    if(j<STATISTIC_NAME.length && STATISTIC_NAME[j].equals(s)){
                      key.setStat(j);
                      break;
                    } else {
                      for(int f=0; f<Fit.FIT_NAME.length; f++){
                        if(Fit.FIT_NAME[f].equals(s)){
                          key.setStat(f+j);
                          break;
                        }
                      }
                    }
                  }
                  // Parameter 0 is the sub-result name, followed by the comma-split arguments.
                  // "Cell.frap(TIME,INT)" gives ["Cell","TIME","INT"], and empty parentheses add a
                  // single "".
                  key.addParameter(k.substring(0,k.indexOf(".")));
                  String p=k.contains("()") ? "" : k.substring(k.indexOf("(") + 1,k.indexOf(")"));
                  if (p.contains(",")) {
                      String[] ps=p.split(",");
                      for (String prm : ps) {
                          key.addParameter(prm);
                      }
                  } else {
                      key.addParameter(p);
                  }
              } else if (k.contains("(") && k.matches("[a-zA-Z]+[(]{1}[\\w,\\.]*[)]{1}")) { //Math function
                  key.setType(FUNCTION);
                  key.addParameter(k.substring(0,k.indexOf("(")));
                  key.addParameter(k.contains("()") ? "" : k.substring(k.indexOf("(") + 1,k.indexOf(")")));
              } else if (k.contains(".") && k.matches("[\\w]+\\.[\\w]+.*")){ // Multiple feature
                  key.setType(MULTIPLE);
                  key.addParameter(k.substring(0, k.indexOf(".")));
                  key.addParameter(k.substring(k.indexOf(".") + 1, k.length()));
              } else {
                  key.setType(ALPHA_NUMERIC);
              }
              keys.add(key);
          }
      }
      this.fields=keys.toArray(new Key[0]);
    }
    
    public boolean isAlphaNumeric(){
      return isAlphaNumeric;
    }
    
    public Object getValue(Result results, Data data) {
      // A plain number or a single name skips the token loop. A name missing from the row gives
      // whatever data.get returns for it.
      if (isNumeric) return number;
      else if (isAlphaNumeric) return data.get(formula);
      StringBuilder sb=new StringBuilder();
      for(int i=0; i<fields.length; i++){
        Object value=null;
        switch(fields[i].getType()){
          case NUMERIC:
          case OPERATOR:
            value=fields[i].getValue();
            break;
          case STATISTIC:
            if(results!=null){
              Result r=results.getSubResult(fields[i].getParameter(0), true);
              if(r!=null){
                String p=fields[i].getParameter(1);
                switch(fields[i].getStat()){
                  // Each of these statistics reads column p for this row's id from the matched
                  // sub-result.
                  case 0: value=(Geometry.mean(r.getDataD(p, data.id)));  break;
                  case 1: value=(Geometry.median(r.getDataD(p, data.id))); break;
                  case 2: value=(Geometry.min(r.getDataD(p, data.id))); break;
                  case 3: value=(Geometry.max(r.getDataD(p, data.id))); break;
                  case 4: {
                    double[] d=r.getDataD(p, data.id);
                    // With a column name, the values are counted by Geometry.count. With empty
                    // parentheses, as in "Cell.count()", the count is simply the number of values
                    // returned.
                    value=(p.length()>0) ? (Geometry.count(d)) : d.length; 
                    break;
                  }
                  case 5: value=(r.getPercentage(p, data.id)); break;
                  case 6: value=(Geometry.first(r.getDataD(p, data.id))); break;
                  case 7: value=(Geometry.last(r.getDataD(p, data.id))); break;
                  case 100: // FRAP
                  case 101: // FRAP (value)
                  {
                    // Parameters 1 and 2 name the time and intensity columns. Samples at time 0
                    // are dropped, and their intensity becomes v0; if there are several, the last
                    // one is kept.
                    double[] x=r.getDataD(fields[i].getParameter(1),data.id); //time
                    double[] y=r.getDataD(fields[i].getParameter(2),data.id); //values
                    //remove 0 bleach
                    double[] xx=new double[x.length];
                    double[] yy=new double[y.length];
                    int k=0; double v0=Double.NaN;
                    for(int j=0; j<x.length; j++){
                      if(x[j]!=0){
                        xx[k]=x[j]; //time
                        yy[k]=y[j]; //values
                        k++;
                      } else v0=y[j];
                    }
                    xx=Arrays.copyOf(xx, k); //time                    
                    yy=Arrays.copyOf(yy, k); //values                    
                    CurveFitter f=new CurveFitter(xx,yy); 
                    value=Double.NaN;
                    // At least two post-bleach points are needed for the exponential recovery fit.
                    // When the fit goodness is above 0.8, the level is the larger of f(0) and the
                    // minimum intensity; otherwise it is the minimum. frapV returns that level and
                    // frap divides it by v0, so a level of 50 with v0 200 gives 0.25.
                    if(xx.length>1 && yy.length>1){
                      f.doFit(CurveFitter.EXP_RECOVERY);
                      if(!Double.isNaN(v0)){
                        double v=(f.getFitGoodness()>0.8) ? Math.max(f.f(0),Geometry.min(yy)) : Geometry.min(yy);
                        value=(fields[i].getStat()==101) ? v : v/v0;                        
                      }
                    }
                    break;
                  }
                  default:
                    // Removes the offset of 8 added by setHeader to get the fit index, then builds
                    // a Fit from the sub-result with the comma-split parameters.
                    int fnb=fields[i].getStat()-STATISTIC_NAME.length;
                    value=(fnb>0) ? new Fit(fnb, r, p.split(","), data.id) : null;
                }
              } else return null;
            } else return null;
            break;
          
          case MULTIPLE:
            String resultTitle=fields[i].getParameter(0);
            String parameter=fields[i].getParameter(1);
            // If the row holds either the full dotted name or its prefix, the value is read under
            // the full dotted name.
            if (data.contains(fields[i].getValue())||data.contains(resultTitle)) {
              value=(data.get(fields[i].getValue()));  //get data value
            } else {
              if(results!=null){
                // If a sub-result with that name exists, the value is the mean of the column for
                // this row. Otherwise the data is taken from this row when the results' own name
                // matches the prefix (ignoring case), or else from the parent data.
                if(results.containsSubResult(resultTitle)){ // get subresult
                  Result r=results.getSubResult(resultTitle);
                  if(r!=null){
                    value=(Geometry.mean(r.getDataD(parameter, data.id)));
                  } else return null;                
                } else { // search resultTitle in parents
                  Data d=results.getName().toLowerCase().equals(resultTitle.toLowerCase()) ? data : results.getParentData(data,resultTitle);
                  if(d!=null){
                    // "INDEX" returns the row index; any other column value goes through
                    // duplicateObject.
                    value=(parameter.equals("INDEX"))? d.getIndex() : duplicateObject(d.get(parameter));
                  }else return null;
                }
              } else return null;
            }           
            break;
          case FUNCTION:
            String function = fields[i].getParameter(0);
            parameter = fields[i].getParameter(1);
            if ("bin".equals(function)) {
              String[] p=parameter.split(",");
              // bin needs exactly four arguments: a column, two float bounds and an integer. Any
              // other count makes the heading null.
              if (p.length == 4) {
                value=(Geometry.getBin(data.getF(p[0]), Property.toFloat(p[1]), Property.toFloat(p[2]), Property.toInt(p[3])));
              } else {
                return null;
              }
            } else if ("concat".equals(function)) {
                String[] parameters = parameter.split(",");
                StringBuilder sb2 = new StringBuilder();
                for (String p : parameters) {
                    if(p.contains("\"")){
                      p=p.replace("\"","");
                      sb2.append(p);
                    }  else if (data.contains(p)) {
                      sb2.append(data.get(p));
                    } else {
                      sb2.append(p);
                    }
                }
                return sb2.toString();
            } else {
              // The argument is replaced by the row's string value before evaluation, so
              // sqrt(AREA) with AREA 16 is evaluated as "sqrt(16)", giving 4.0. An empty argument
              // gives null unless the function is "random".
              String val = parameter.isEmpty()?"":data.getS(parameter);
              String eq = function + "(" + val + ")";
              if(val.isEmpty() && !"random".equals(function)) value=null;
              else value=(new DoubleEvaluator().evaluate(eq));
            }
            break;
          default:
            if(data.contains(fields[i].getValue()) ){
              value=(data.get(fields[i].getValue())); //get data value
            } else {
                return null;
          }
        }
        // Any null token makes the whole heading null. A formula with a single token returns that
        // token's value unconverted; longer formulas append each value as text.
        if(value==null) return null;
        if(fields.length>1)  sb.append(Property.toString(value, 9));
        else return value;
      }
      // The joined text is tried in this order: criterion to Boolean, equation to Double, numeric
      // to Double, and otherwise kept as a String. For LENGTH*2 with LENGTH 3, the length, "*" and
      // "2" are joined and evaluated to 6.
      if(sb.length()>0){
        String s=sb.toString();
        if(Property.isCriteria(s)){
          return new Boolean(Criteria.evalCriteria(s));
        }else if(Property.isEquation(s)){
          try {
            return new Double(new DoubleEvaluator().evaluate(s));
          } catch(IllegalArgumentException ex){
            MJ.showError("Heading.getValue: "+ex);
            return null;
          }
        } else if(Property.isNumeric(s)){
          return new Double(s);
        } else {
          return s;
        }
      }
      return null;
  }
    
    @Override
    public int compareTo(Object o) {
      if (o instanceof Heading) {
        Heading c=(Heading) o;
        if (heading != null && c.heading != null) {
          return heading.compareTo(c.heading);
        }
      } else if (o instanceof String) {
        String s=(String) o;
        if (heading != null) {
          return heading.compareTo(s);
        }
      }
      return -1;
    }

    @Override
    public String toString() {
      return heading;
    }
      
    /**
     * Drops null and empty entries and keeps the order of the rest.
     */
    public static String[] removeEmptyString(String[] l){
        ArrayList<String> arr=new ArrayList<String>();
        for(String s:l){
          if(s!=null && s.length()>0)arr.add(s);
        }
        return arr.toArray(new String[0]);
    }
  
    @Override
    public Element getElement(Document d){
      Element e=d.createElement("heading");
      e.setAttribute("label", label);
      e.setAttribute("formula", formula);
      e.setAttribute("active", Boolean.toString(isActive));
      e.setAttribute("hidden", Boolean.toString(isHidden));
      e.setAttribute("selected", Boolean.toString(isSelected));
      e.setAttribute("class", this.getClass().getName());
      return e;
    }
    
    @Override
    public Object getObject(Element e){
      if(e!=null && e.getNodeName().equals("heading")){
        Heading h=new Heading(e.getAttribute("label"), e.getAttribute("formula"));
        h.setActive(Boolean.valueOf(e.getAttribute("active")));
        h.setHidden(Boolean.valueOf(e.getAttribute("hidden")));
        h.setSelected(Boolean.valueOf(e.getAttribute("selected")));
        return h;
      }
      return null;
    }
  
    /**
     * Serializable values are deep-copied with SerializationUtils.clone; other objects are
     * returned as the same reference.
     */
    public static Object duplicateObject(Object o){
      if(o instanceof Serializable){
        return SerializationUtils.clone((Serializable) o);
      } else
      return o;
    }
  }
