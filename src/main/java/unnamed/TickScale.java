package unnamed;

/**
 * The tick spacing of a ruler unit, in units: a tick at every step, longer ticks at the minor,
 * medium and major intervals, a number at the label interval.
 */
public final class TickScale
{
  public double step;
  /** Screen pixels per unit. */
  public double pixelsPerUnit;
  public double labelInterval;
  public double majorInterval;
  public double mediumInterval;
  public double minorInterval;

  public TickScale(double step, double pixelsPerUnit, double labelInterval,
                   double majorInterval, double mediumInterval, double minorInterval)
  {
    this.step = step;
    this.pixelsPerUnit = pixelsPerUnit;
    this.labelInterval = labelInterval;
    this.majorInterval = majorInterval;
    this.mediumInterval = mediumInterval;
    this.minorInterval = minorInterval;
  }

  /** Pixel, centimetre, millimetre and inch (RulerUnitNames), at 72 pixels per inch. */
  public static TickScale[] createScales()
  {
    return new TickScale[] {
      new TickScale(5, 1, 100, 50, 10, 5),
      new TickScale(0.25, 72 / 2.54, 1, 1, 0.5, 0.25),
      new TickScale(1, 72 / 25.4, 10, 10, 5, 1),
      new TickScale(0.125, 72, 1, 1, 0.5, 0.25)
    };
  }
}
