package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * The settings a particle was found with.
 */
public class Parameter implements Serializable{
  private static final long serialVersionUID = 1L;
}
