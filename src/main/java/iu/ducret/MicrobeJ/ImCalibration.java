/*
 * An ImageJ Calibration made Serializable, so that a Serializable Particle can hold one.
 */
package iu.ducret.MicrobeJ;

import ij.measure.Calibration;

import java.io.Serializable;

public class ImCalibration extends Calibration implements Serializable{
  private static final long serialVersionUID = 1L;
}
