/*
 * Checks that VariableResolutionReader gives the same resolved text through transferTo, readLine,
 * read into an array or a CharBuffer, and skip. Comment lines are dropped, variables are replaced
 * and every line ending becomes \n. mark and reset throw.
 */
package com.ixnotec.mmf_utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.CharBuffer;
import java.util.Map;

import org.junit.jupiter.api.Test;

class VariableResolutionReaderTest {

  /**
   * Every line ends in \n, the last one too, though the source text ends without a line break.
   */
  private static final String RESOLVED = "host=h\nport=80\nend\n";

  private static VariableResolutionReader reader() {
    // The source mixes \r\n, a lone \r and \n endings. The first comment names a variable the map
    // lacks, which throws when it is resolved elsewhere, and the second comment is indented.
    return new VariableResolutionReader(
        new StringReader("# ${undefined}\r\nhost=${host}\r\n  # c\rport=${port:80}\nend"),
        new MapBasedVariableResolver(Map.of("host", "h")));
  }

  @Test
  void readsTheResolvedTextWithoutComments() throws IOException {
    StringWriter out = new StringWriter();
    reader().transferTo(out);
    assertEquals(RESOLVED, out.toString());
  }

  @Test
  void everyReadMethodGivesTheSameText() throws IOException {
    VariableResolutionReader lines = reader();
    StringBuilder text = new StringBuilder();
    for (String line; (line = lines.readLine()) != null; ) {
      text.append(line).append('\n');
    }
    assertEquals(RESOLVED, text.toString());

    VariableResolutionReader chunks = reader();
    text.setLength(0);
    char[] buf = new char[3];
    for (int n; (n = chunks.read(buf)) != -1; ) {
      text.append(buf, 0, n);
    }
    assertEquals(RESOLVED, text.toString());

    CharBuffer target = CharBuffer.allocate(64);
    VariableResolutionReader buffered = reader();
    while (buffered.read(target) != -1) {
    }
    assertEquals(RESOLVED, target.flip().toString());

    VariableResolutionReader skipping = reader();
    // Skipping 5 chars passes "host=", so the next char is 'h'. The second skip is capped at what
    // is left: 19 - 6 = 13.
    assertEquals(5, skipping.skip(5));
    assertEquals('h', skipping.read());
    assertEquals(RESOLVED.length() - 6, skipping.skip(100));
    assertEquals(-1, skipping.read());
  }

  @Test
  void markAndResetAreNotSupported() {
    assertThrows(IOException.class, () -> reader().mark(1));
    assertThrows(IOException.class, () -> reader().reset());
  }
}
