/*
 * Runs the console entry point of ConverterInterface on folder arguments and checks both the
 * cp1251 text files it writes and the log it prints. writeBooks and assertBooks build and verify a
 * shared set of books, and WindowTest reuses them. run captures everything main prints during one
 * call and returns it as a string.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConsoleTest {

  /**
   * The encoding the converted text files are read back in; FBtoTXTTest and WindowTest use it too.
   */
  static final Charset CP1251 = Charset.forName("cp1251");

  /** Writes two small books and one other file into src. */
  static void writeBooks (Path src) throws Exception {
    Files.createDirectories(src);
    Files.writeString(src.resolve("one.fb2"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<FictionBook><body><p>Привет,</p>\n<p>мир</p></body></FictionBook>");
    Files.writeString(src.resolve("two.fb2"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<FictionBook><body><p>Вторая книга</p></body></FictionBook>");
    // This file has no .fb2 extension, so the tests expect no output for it; the sorted listing
    // below must hold only one.txt and two.txt.
    Files.writeString(src.resolve("notes.txt"), "не книга");
  }

  static void assertBooks (Path out) throws Exception {
    // Each paragraph becomes one line, so the two paragraphs in one.fb2 become "Привет,\nмир".
    assertEquals("Привет,\nмир", Files.readString(out.resolve("one.txt"), CP1251));
    assertEquals("Вторая книга", Files.readString(out.resolve("two.txt"), CP1251));
  }

  static String run (String... args) {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Autoflush keeps every println in the buffer by the time main returns.
    System.setOut(new PrintStream(buf, true));
    try {
      ConverterInterface.main(args);
    } finally {
      // Restoring in finally keeps a throwing main from leaving System.out redirected for later
      // tests.
      System.setOut(old);
    }
    return buf.toString();
  }

  @Test
  void convertsEachBookIntoTheTargetOrNextToIt (@TempDir Path dir) throws Exception {
    Path src = dir.resolve("src"), out = dir.resolve("out");
    writeBooks(src);
    Files.createDirectories(out);

    String log = run(src.toString(), out.toString());
    String[] made = out.toFile().list();
    // File.list gives names in no fixed order, so they are sorted before comparing.
    Arrays.sort(made);
    assertEquals("[one.txt, two.txt]", Arrays.toString(made));
    assertBooks(out);
    assertTrue(log.contains(src + "/one.fb2  -> " + out + "/one.txt"), log);
    assertTrue(log.endsWith("2 files processed\n"), log);

    // With only a source argument, each text file is written next to its book.
    run(src.toString());
    assertBooks(src);

    // A folder that does not exist still prints the count line, with zero.
    assertEquals("0 files processed\n", run(dir.resolve("missing").toString()));
  }

  @Test
  void aBrokenBookIsReportedAndTheOthersStillConvert (@TempDir Path dir) throws Exception {
    writeBooks(dir);
    // The unclosed p makes this book malformed, so parsing it throws.
    Files.writeString(dir.resolve("bad.fb2"), "<FictionBook><p>не закрыт</FictionBook>");

    String log = run(dir.toString());
    assertTrue(log.contains("SAXParseException"), log);
    // The count is 3 because the broken book is counted along with the two good ones.
    assertTrue(log.endsWith("3 files processed\n"), log);
    assertBooks(dir);
  }
}
