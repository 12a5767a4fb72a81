/*
 * Implements DataOutput without producing bytes: every write method prints one labelled line to
 * standard output showing the value it received. It can therefore be passed wherever a DataOutput
 * is consumed, to trace what gets written and in what order.
 */
package com.torletia.paapot.common;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Prints data streamed to it
 * 
 */
public class DebugDataOutput implements DataOutput {
  public void write(byte v[]) throws IOException {
    // The bytes are decoded as text with the platform default charset, so non-text data prints as
    // arbitrary characters.
    System.out.printf("Writing bytes: %s%n", new String(v));
  }

  public void write(int b) throws IOException {
    System.out.printf("Writing byte: %d%n", b);
  }

  public void write(byte[] v, int off, int len) throws IOException {
    // Only the len bytes starting at off are decoded. For example, off 2 and len 3 on a five-byte
    // array shows the last three bytes.
    System.out.printf("Writing bytes: %s%n", new String(v, off, len));
  }

  public void writeBoolean(boolean v) throws IOException {
    System.out.printf("Writing boolean: %s%n", v);
  }

  public void writeByte(int v) throws IOException {
    System.out.printf("Writing byte: %d%n", v);
  }

  /**
   * Prints the int exactly as received, with no narrowing to 16 bits, so 70000 prints as 70000.
   */
  public void writeShort(int v) throws IOException {
    System.out.printf("Writing short: %d%n", v);
  }

  /**
   * v holds the character's code, so %c prints the character itself.
   */
  public void writeChar(int v) throws IOException {
    System.out.printf("Writing char: %c%n", v);
  }

  public void writeInt(int v) throws IOException {
    System.out.printf("Writing int: %d%n", v);
  }

  public void writeLong(long v) throws IOException {
    System.out.printf("Writing long: %d%n", v);
  }

  public void writeFloat(float v) throws IOException {
    // %f shows six decimals, so 1.5f prints as 1.500000.
    System.out.printf("Writing float: %f%n", v);
  }

  public void writeDouble(double v) throws IOException {
    System.out.printf("Writing double: %f%n", v);
  }

  public void writeBytes(String s) throws IOException {
    System.out.printf("Writing string: %s%n", s);
  }

  public void writeChars(String s) throws IOException {
    System.out.printf("Writing chars: %s%n", s);
  }

  public void writeUTF(String s) throws IOException {
    System.out.printf("Writing UTF: %s%n", s);
  }
}
