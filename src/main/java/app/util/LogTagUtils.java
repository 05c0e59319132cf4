/*
 * Builds Android log tags by putting uamp_ in front of a name and cutting names that are too long.
 */
package app.util;

public class LogTagUtils {
  private static final int maxPrefixLength = 5;

  public static String makeClassLogTag(Class cls) {
    return makeLogTag(cls.getSimpleName());
  }

  // Android log tags are limited to 23 characters, so long names are cut.
  public static String makeLogTag(String name) {
    int length = name.length();
    // Names longer than 18 characters keep their first 17: a 20-character name gives 5 + 17 = 22
    // characters, while "Player" becomes uamp_Player.
    if (length > 23 - maxPrefixLength) {
      StringBuilder sb = new StringBuilder();
      sb.append("uamp_");
      sb.append(name.substring(0, (23 - maxPrefixLength) - 1));
      return sb.toString();
    }
    StringBuilder sb2 = new StringBuilder();
    sb2.append("uamp_");
    sb2.append(name);
    return sb2.toString();
  }

  public static void log(String tag, Object... args) {
  }
}
