/*
 * Reads text line by line from a BufferedReader, drops each line whose first non-blank character
 * is '#', passes every other line through the VariableResolver and appends the result plus '\n' to
 * an internal buffer. Every read, readLine and skip call tops that buffer up through fillBuffer
 * and then serves characters from readOffset, so the original line terminators come out as '\n'.
 * Mark and reset are not supported.
 */
package com.ixnotec.mmf_utils;

import java.io.BufferedReader;
import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.CharBuffer;
import java.util.regex.Pattern;

public class VariableResolutionReader extends FilterReader
{
  private static final int MINIMUM_CAPACITY = 160;
  private final StringBuilder buffer = new StringBuilder();
  /**
   * Index of the next unread character; everything before it has been consumed and may be deleted
   * by fillBuffer.
   */
  private int readOffset;
  private final VariableResolver resolver;

  /**
   * Creates a VariableResolutionReader.
   * @param in the Reader to delegate read operations to.
   * @param resolver the VariableResolver passed on to resolve variables in each line.
   */
  public VariableResolutionReader(Reader in, VariableResolver resolver)
  {
    // fillBuffer casts in to BufferedReader to call readLine, so any other reader is wrapped here.
    super(wrap(in));
    this.resolver = resolver;
    buffer.ensureCapacity(MINIMUM_CAPACITY);
  }

  private static Reader wrap(Reader in)
  {
    if (in instanceof BufferedReader)
    {
      return in;
    }
    else
    {
      return new BufferedReader(in);
    }
  }

  private int available()
  {
    return buffer.length() - readOffset;
  }

  /**
   * Every buffered line ends with '\n', so null comes back only when nothing unread remains; a
   * buffer "a\r\nb\n" at offset 0 gives "a" and moves readOffset to 3.
   */
  private String extractLine()
  {
    int end = buffer.length();

    // Find the line end if any.
    int i = readOffset;
    while (i < end)
    {
      char c = buffer.charAt(i);
      if (c == '\n' || c == '\r')
      {
        // Get the result and advance beyond the current line terminator.
        String result = buffer.substring(readOffset, i++);
        // If the carriage return is followed by a newline, skip it too.
        if ((c == '\r') && (i < end) && (buffer.charAt(i) == '\n'))
          ++i;
        readOffset = i;
        return result;
      }
      ++i;
    }
    return null;
  }

  public String readLine() throws IOException
  {
    fillBuffer(1);
    return extractLine();
  }

  private static final Pattern COMMENT_PATTERN = Pattern.compile("^\\s*#");
  private static final int MAX_SKIP_SIZE = 1024;

  private boolean seenEOF;

  /**
   * Reads whole lines until at least nbCharsRequired characters are unread or input ends, so it
   * can read past the request. Space is reclaimed only once more than three quarters of the buffer
   * is consumed: with length 200 and readOffset 160, 640 > 600, so those 160 characters are
   * deleted.
   */
  private void fillBuffer(int nbCharsRequired) throws IOException
  {
    if (available() < nbCharsRequired && !seenEOF)
    {
      // Reclaim some space if we can.
      if (4 * readOffset > 3 * buffer.length())
      {
        buffer.delete(0, readOffset);
        readOffset = 0;
      }

      String line;
      while ((line = ((BufferedReader)in).readLine()) != null)
      {
        // Drop comment lines without resolving them.  Since some comments
        // can literally contain variable names we aren't able to define, it is
        // not safe to attempt their resolution...
        if (COMMENT_PATTERN.matcher(line).lookingAt())
        {
          continue;
        }

        buffer.append(resolver.resolveVariables(line)).append('\n');

        if (available() >= nbCharsRequired)
        {
          return;
        }
      }
      // Once this is set, later calls never touch the underlying reader again.
      seenEOF = true;
    }
  }

  @Override
  public int read() throws IOException
  {
    fillBuffer(1);
    if (available() >= 1)
    {
      return buffer.charAt(readOffset++);
    }
    else
    {
      return -1;
    }
  }

  @Override
  public int read(char[] cbuf, int off, int len) throws IOException
  {
    if (off < 0 || len < 0 || off + len > cbuf.length || off + len < 0)
    {
      throw new IndexOutOfBoundsException();
    }
    if (len == 0)
    {
      return 0;
    }

    fillBuffer(len);

    int size = Math.min(len, available());

    // fillBuffer stops short only at end of input, so nothing available here means end of stream.
    if (size <= 0)
    {
      return -1;
    }
    else
    {
      buffer.getChars(readOffset, readOffset + size, cbuf, off);
      readOffset += size;
      return size;
    }
  }

  @Override
  public long skip(long n) throws IOException {
    // Skips in chunks of at most 1024 characters, so each fill asks for at most 1024 rather than
    // all n; for n = 2500 it advances 1024, 1024, then 452, and a shorter chunk means input ended.
    long r = n;
    while (r > 0) {
      int skipSize = (int) Math.min(r, MAX_SKIP_SIZE);
      fillBuffer(skipSize);
      int skipped = Math.min(available(), skipSize);
      readOffset += skipped;
      r -= skipped;
      if (skipped < skipSize) {
        break;
      }
    }
    return n - r;
  }

  @Override
  public boolean ready() throws IOException
  {
    return (available() > 0) || in.ready();
  }

  @Override
  public boolean markSupported()
  {
    return false;
  }

  @Override
  public void mark(int readAheadLimit) throws IOException
  {
    throw new IOException("mark is not supported.");
  }

  @Override
  public void reset() throws IOException
  {
    throw new IOException("reset is not supported.");
  }

  @Override
  public int read(CharBuffer target) throws IOException
  {
    int n = target.remaining();
    fillBuffer(n);
    int size = Math.min(n, available());
    if (size == 0)
    {
      // Zero means the target had no room left; -1 comes back once end of input has been seen.
      return seenEOF ? -1 : 0;
    }
    char tmp[] = new char[size];
    buffer.getChars(readOffset, readOffset + size, tmp, 0);
    readOffset += size;
    target.put(tmp);
    return size;
  }

  @Override
  public int read(char[] cbuf) throws IOException
  {
    return read(cbuf, 0, cbuf.length);
  }
}
