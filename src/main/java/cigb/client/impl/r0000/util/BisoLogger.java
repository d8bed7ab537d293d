/*
 * Static helpers that forward each message, with or without a throwable, to a single
 * java.util.logging logger named after this class.
 */
package cigb.client.impl.r0000.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class BisoLogger
{
  private static final Logger s_bisoLogger = Logger.getLogger(BisoLogger.class.getName());

  public static void log(Level level, String message, Throwable throwable)
  {
    s_bisoLogger.log(level, message, throwable);
  }

  public static void log(Level level, String message)
  {
    s_bisoLogger.log(level, message);
  }
}
