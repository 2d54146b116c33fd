/*
 * Background thread that shows elapsed playback time in the dialog's time label, ticking every 100
 * ms while the dialog reports it is playing. run zeroes the counters and shows them, then each
 * tick sleeps, adds a tenth and carries into seconds, minutes and hours.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class ElapsedTimer extends Thread {
 private DecimalFormat format;
 private int hours;
 private int minutes;
 private int seconds;
 private int tenths;
 public final RectEditorDialog owner;
 
 /*
  * Constructor
  */
 public ElapsedTimer(RectEditorDialog rectEditorDialog) {
  owner = rectEditorDialog;
  format = (DecimalFormat)NumberFormat.getNumberInstance(Locale.getDefault());
  // Pads hours, minutes and seconds to two digits; tenths are appended unpadded, so 1 minute 5.3
  // seconds shows 00:01:05:3.
  format.applyPattern("00");
  hours = 0;
  minutes = 0;
  seconds = 0;
  tenths = 0;
 }


 /*
  * Overridden methods
  */
 public final void run() {
  hours = 0;
  minutes = 0;
  seconds = 0;
  tenths = 0;
  RectEditorDialog.getTimeLabel(owner).setText((new StringBuffer()).append(format.format(hours)).append(":").append(format.format(minutes)).append(":").append(format.format(seconds)).append(":").append(tenths).toString());
  // If playback stops during the sleep, that tick is still counted and shown before the loop ends.
  while(RectEditorDialog.isPlaying(owner)) { 
   try {
    sleep(100L);
   } catch(InterruptedException _ex) { }
   tenths++;
   if(tenths == 10) {
    tenths = 0;
    seconds++;
    if(seconds == 60) {
     seconds = 0;
     minutes++;
     if(minutes == 60) {
      minutes = 0;
      hours++;
     }
    }
   }
   RectEditorDialog.getTimeLabel(owner).setText((new StringBuffer()).append(format.format(hours)).append(":").append(format.format(minutes)).append(":").append(format.format(seconds)).append(":").append(tenths).toString());
  }
 }
}
