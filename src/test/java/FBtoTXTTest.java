/*
 * Calls the FBtoTXT constructor directly; the constructor converts one file into another. convert
 * writes the book text to book.fb2, runs FBtoTXT on it and reads book.txt back as cp1251. The
 * tests check that binary picture data is dropped, that characters with no cp1251 form are
 * replaced, and that the DOCTYPE is not used to load anything.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FBtoTXTTest {

  static String convert (Path dir, String book) throws Exception {
    Path in = dir.resolve("book.fb2"), out = dir.resolve("book.txt");
    Files.writeString(in, book);
    new FBtoTXT(in.toString(), out.toString());
    return Files.readString(out, ConsoleTest.CP1251);
  }

  @Test
  void picturesAreSkipped (@TempDir Path dir) throws Exception {
    assertEquals("Tail text", convert(dir, "<?xml version=\"1.0\" encoding=\"windows-1251\"?>"
        + "<FictionBook><body><p>Tail text</p></body><binary id=\"a\">QUJDREVG</binary>"
        + "<binary id=\"b\">WFla</binary></FictionBook>"));
  }

  @Test
  void charactersCp1251LacksBecomeQuestionMarks (@TempDir Path dir) throws Exception {
    // Ё exists in cp1251, but neither ☺ nor 日 does, so each of them becomes one "?".
    assertEquals("Ёж ? ?", convert(dir, "<FictionBook><p>Ёж &#x263A; &#x65E5;</p></FictionBook>"));
  }

  @Test
  void neitherTheDtdNorExternalEntitiesAreLoaded (@TempDir Path dir) throws Exception {
    Files.writeString(dir.resolve("secret.txt"), "SECRET");
    // The external entity adds nothing, so the two spaces around it remain and give "a  b". The
    // missing DTD does not stop the conversion.
    assertEquals("a  b", convert(dir, "<!DOCTYPE FictionBook SYSTEM \"missing.dtd\" "
        + "[<!ENTITY e SYSTEM \"secret.txt\">]><FictionBook><p>a &e; b</p></FictionBook>"));
  }
}
