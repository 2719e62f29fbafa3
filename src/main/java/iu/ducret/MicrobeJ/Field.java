package iu.ducret.MicrobeJ;

/**
 * One token of a split text: an operator character or a run of other characters.
 */
public class Field {
  private final String label;
  private final boolean operator;
  
  public Field(String label, boolean operator){
    this.label=label;
    this.operator=operator;
  }
  
  public String getLabel(){
    return label;
  }
  
  public boolean isOperator(){
    return operator;
  }
}
