/*
 * Checks two helpers from the common package. DebugDataOutput must print one labelled line per
 * write to System.out. BookItem must read and change a book's author, title and pages, and pass
 * them to its ItemStack's meta only when the book is signed.
 */
package com.torletia.paapot.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.junit.jupiter.api.Test;

public class CommonLibraryTest {

  @Test
  public void debugDataOutputPrintsEveryValue() throws Exception {
    // Kept so the finally block can put the real stdout back.
    PrintStream stdout = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // The stream and the later toString both use UTF-8, so the é written by writeUTF reads back
    // intact.
    System.setOut(new PrintStream(printed, true, "UTF-8"));
    try {
      DebugDataOutput out = new DebugDataOutput();
      out.write("ab".getBytes());
      // A single int is labelled as a byte and printed as the number 65, not as the character A.
      out.write(65);
      // Offset 1 and length 2 take "yz" out of "xyz".
      out.write("xyz".getBytes(), 1, 2);
      out.writeBoolean(true);
      out.writeByte(7);
      out.writeShort(300);
      out.writeChar('A');
      out.writeInt(-4);
      out.writeLong(5000000000L);
      // The expected text uses the same String.format, so float and double lines match in any
      // default locale.
      out.writeFloat(1.5f);
      out.writeDouble(2.25);
      out.writeBytes("s");
      out.writeChars("hi");
      out.writeUTF("h\u00e9");
    }
    finally {
      // Restoring in finally keeps a failed write from leaving later tests' output captured.
      System.setOut(stdout);
    }
    // The empty last element adds the line separator after the final line.
    assertEquals(String.join(System.lineSeparator(), "Writing bytes: ab", "Writing byte: 65", "Writing bytes: yz",
        "Writing boolean: true", "Writing byte: 7", "Writing short: 300", "Writing char: A", "Writing int: -4",
        "Writing long: 5000000000", String.format("Writing float: %f", 1.5f), String.format("Writing double: %f", 2.25),
        "Writing string: s", "Writing chars: hi", "Writing UTF: h\u00e9", ""), printed.toString("UTF-8"));
  }

  @Test
  public void bookItemReadsAndWritesTheBookAndSignsItOntoTheStack() {
    ItemStack stack = new ItemStack(Material.BOOK_AND_QUILL, 1);
    BookItem book = new BookItem(stack);
    // A fresh book and quill gives empty strings, not null, for author and title.
    assertEquals("", book.getAuthor());
    assertEquals("", book.getTitle());

    book.setAuthor("alice");
    book.setTitle("Letter");
    // An empty title is ignored, so the title stays "Letter".
    book.setTitle("");
    assertEquals("alice", book.getAuthor());
    assertEquals("Letter", book.getTitle());

    // With no arguments, addPages still adds one empty page.
    book.addPages();
    assertEquals(List.of(""), book.listPages());
    book.removePages();
    book.addPages("a", "b");
    assertEquals(List.of("a", "b"), book.listPages());

    // Until sign() runs, the pages live only in the BookItem, not in the stack's meta.
    assertTrue(((BookMeta) stack.getItemMeta()).getPages().isEmpty());
    assertTrue(book.sign());
    BookMeta signed = (BookMeta) stack.getItemMeta();
    assertEquals(List.of("a", "b"), signed.getPages());
    assertEquals("Letter", signed.getTitle());
  }
}
