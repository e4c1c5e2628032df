/*
 * Holds shared helpers: a test for null or blank strings and two fonts built once when the class
 * loads. Both fonts are two points larger than the default JLabel font. One keeps the label's font
 * family and the other uses Courier New. The getters return the same Font instances on every call.
 */
package oracle.spatial.wfs.applet.util;

import java.awt.Font;
import java.util.logging.Logger;

import javax.swing.JLabel;

/**
 * This class contains constants used by the WFS Browser.
 */
public class Constants
{
  private static Font font = null;

  private static Font monospacedFont = null;

  /**
   * Empty String constant.
   */
  public static final String EMPTY_STRING = "";

  /**
   * Runs once at class load and reads the default font from a fresh JLabel; for example, a
   * 12-point label font gives 14-point fonts here.
   */
  static
  {
    JLabel label = new JLabel();

    Font labelFont = label.getFont();

    font = new Font(labelFont.getName(),
                    Font.PLAIN,
                    labelFont.getSize() + 2);

    monospacedFont = new Font("Courier New",
                              Font.PLAIN,
                              labelFont.getSize() + 2);
  }

  private static final Logger logger =
    Logger.getLogger(Constants.class.getName());

  /**
   * Helper method to detect Strings that are null or empty.
   *
   * @param stringToCheck The String to check.
   * @return True if the passed String is null or empty. Returns false otherwise.
   */
  public static boolean isEmptyString(String stringToCheck)
  {
    // Because of trim, whitespace-only input such as "  " also counts as empty.
    return stringToCheck == null || stringToCheck.trim().equals(EMPTY_STRING);
  }

  /**
   * Returns the font used within the browser.
   * 
   * @return the font used within the browser.
   */
  public static Font getFont()
  {
    return font;
  }

  /**
   * Returns the monospace font used within the browser.
   * 
   * @return the monospace font used within the browser.
   */
  public static Font getMonospacedFont()
  {
    return monospacedFont;
  }
}
