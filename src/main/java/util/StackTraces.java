/*
 * Renders a throwable's stack trace into a string, returning null for null input or when writing
 * fails.
 */
package util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class StackTraces {

  public static String getFullStackTrace(Throwable throwable) {
    if (throwable == null) {
      return null;
    }

    String message = null;

    try (StringWriter writer = new StringWriter();
         PrintWriter pw = new PrintWriter(writer)) {
      throwable.printStackTrace(pw);
      message = writer.toString();
      pw.close();
      writer.close();
    } catch (Exception ex) {

    }

    return message;
  }
}
