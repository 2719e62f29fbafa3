package iu.ducret.MicrobeJ;

import ij.IJ;

public class MJ {
  /**
   * Shows the message in ImageJ's log, which prints to standard output when there is no window.
   */
  public static void showError(String message){
    IJ.log(message);
  }
}
