package com.torletia.paapot;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import standin.Console;

/**
 * The tests' one stand-in server with the plug-in (the extsupport classes keep the first server
 * they are given), driven by console lines.
 */
public class StandInServer {
  private static final ByteArrayOutputStream output = new ByteArrayOutputStream();
  private static Console console;

  public static Console console() throws Exception {
    if (console == null)
      console = new Console(Files.createTempDirectory("server").toFile(), new PrintStream(output, true));
    return console;
  }

  /**
   * Types the lines and gives what the console printed meanwhile.
   */
  public static String run(String... lines) throws Exception {
    console();
    output.reset();
    for (String line : lines)
      console.line(line);
    return output.toString();
  }

  /**
   * NAME makes a mailbox of the chest at X 64 0 under a [mailbox] sign, with the create and send
   * permissions.
   */
  public static String mailbox(String name, int x) throws Exception {
    return run("join " + name, "perm " + name + " paapot.pigeon.create", "perm " + name + " paapot.pigeon.send",
        "block " + x + " 64 0 CHEST", "sign " + name + " " + x + " 65 0 SOUTH [mailbox]",
        "click " + name + " " + x + " 64 0", "book " + x + " 64 0 x", "close " + name);
  }
}
