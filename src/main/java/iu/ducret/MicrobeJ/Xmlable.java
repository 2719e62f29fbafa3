package iu.ducret.MicrobeJ;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An object that saves itself as an XML element and reads itself back from one.
 */
public interface Xmlable {
  public Element getElement(Document d);
  public Object getObject(Element e);
}
