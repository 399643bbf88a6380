package br.com.brirerix.android.mobiltracker.common.database;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DatabaseSqlParser {

  /**
   * Reads an asset script and returns its statements in order, without comments or terminators.
   */
  public static List<String> parseSqlFile(String filePath, AssetManager assetManager) throws IOException {
    InputStream input = assetManager.open(filePath);
    try {
      String script = removeComments(input);
      return splitSqlScript(script, ';');
    } finally {
      input.close();
    }
  }

  /**
   * <p>Read the SQL Script from the input stream and remove all comment lines and blank lines,
   * joining the remaining trimmed lines.</p>
   *
   * <p><b>WARNING</b> This parser assumes non-nested comments.</p>
   *
   * @param input A stream to be read.
   * @return
   * @throws IOException
   */
  private static String removeComments(InputStream input) throws IOException {
    StringBuilder builder = new StringBuilder();
    InputStreamReader reader = new InputStreamReader(input, "UTF-8");
    try {
      BufferedReader buffer = new BufferedReader(reader);
      String commentStyle = null;
      try {
        String line;
        while ((line = buffer.readLine()) != null) {
          line = line.trim();
          if (commentStyle == null) {
            // Looking for the begin of a new comment.
            if (line.startsWith("/*")) {
              commentStyle = "/*";
              // Does it close in the same line?
              if (line.endsWith("*/")) {
                // Then no comment is left open.
                commentStyle = null;
              }
            } else if (line.startsWith("{")) {
              commentStyle = "{";
              // Does it close in the same line?
              if (line.endsWith("}")) {
                // Then no comment is left open.
                commentStyle = null;
              }
            } else if (!(line.startsWith("--") || line.equals(""))) {
              // Lines are joined with no separator, so the end of one line directly touches the
              // start of the next.
              builder.append(line);
            }
          } else {
            // Consuming a comment
            if (commentStyle.equals("/*")) {
              if (line.endsWith("*/")) {
                // Reached a comment terminator.
                commentStyle = null;
              }
            } else {
              if (line.endsWith("}")) {
                // Reached a comment terminator.
                commentStyle = null;
              }
            }
          }
        }
      } finally {
        buffer.close();
      }
    } finally {
      reader.close();
    }
    return builder.toString();
  }

  /**
   * Split an SQL script by a single character delimiter and return the resulting string list.
   * Delimiters inside single quotes are kept.
   *
   * @param sql
   * @param delimiter
   * @return
   */
  private static List<String> splitSqlScript(String sql, char delimiter) {
    List<String> list = new ArrayList<String>();
    StringBuilder builder = new StringBuilder();
    char[] content = sql.toCharArray();
    boolean quote = false;
    // Example: "INSERT INTO T VALUES('a;b');DROP TABLE U;" gives two statements, the first keeping
    // 'a;b' intact.
    for (int i = 0; i < sql.length(); i++) {
      // Keep track of whether we are inside quotes.
      if (content[i] == '\'') {
        // A doubled quote inside a literal toggles twice, leaving the state unchanged.
        quote = !quote;
      }
      if ((content[i] == delimiter) && !quote) {
        // Consecutive delimiters add no empty statement.
        if (builder.length() > 0) {
          list.add(builder.toString().trim());
          builder = new StringBuilder();
        }
      } else {
        builder.append(content[i]);
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString().trim());
    }
    return list;
  }
}
