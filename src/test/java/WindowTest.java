/*
 * Drives the Swing window of ConverterInterface on the event thread and reads its status label
 * after each press of Button3. choose presses a folder button and then approves a folder in the
 * file chooser that the press opens. convert presses Button3 and returns the resulting status
 * text. The test works through the cases in order: no source folder, then no target folder, then
 * an empty source folder, then a real conversion.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WindowTest {

  ConverterInterface gui;

  /** Presses the button, waits for the chooser it opens, and approves the folder there. */
  void choose (JButton button, Path folder) throws Exception {
    // invokeLater leaves the test thread free while the open chooser holds the event thread.
    SwingUtilities.invokeLater(button::doClick);
    JFileChooser fc = null;
    // Polls for up to 200 × 50 ms (10 seconds) for a showing dialog whose first component is a
    // file chooser. If none appears, fc stays null and the step below fails.
    for (int i = 0; fc == null && i < 200; i++) {
      Thread.sleep(50);
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && w instanceof JDialog
            && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
          fc = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
        }
      }
    }
    JFileChooser chooser = fc;
    SwingUtilities.invokeAndWait(() -> {
      chooser.setSelectedFile(folder.toFile());
      chooser.approveSelection();
    });
    // The empty task runs only after the events queued by closing the chooser have been handled.
    SwingUtilities.invokeAndWait(() -> { });
  }

  String convert () throws Exception {
    SwingUtilities.invokeAndWait(gui.Button3::doClick);
    return gui.Status.getText();
  }

  @Test
  void convertsTheChosenFolder (@TempDir Path dir) throws Exception {
    Path empty = Files.createDirectory(dir.resolve("empty"));
    Path src = dir.resolve("src"), out = Files.createDirectory(dir.resolve("out"));
    ConsoleTest.writeBooks(src);
    // With an empty argument array, the constructor opens the window.
    SwingUtilities.invokeAndWait(() -> gui = new ConverterInterface(new String[0]));
    assertEquals("Конвертор FB2 -> TXT", gui.frame.getTitle());
    assertTrue(gui.frame.isShowing());

    // At this point no folder has been chosen, so the status asks for a source folder.
    assertEquals("Выберите исходную папку", convert());
    choose(gui.Button1, empty);
    assertEquals("Выберите конечную папку", convert());
    choose(gui.Button2, out);
    // The source folder is the empty one, so there are no FB2 files to convert.
    assertEquals("В указанной папке нет файлов FB2", convert());
    choose(gui.Button1, src);
    assertEquals("Обработано файлов: 2 из 2", convert());
    ConsoleTest.assertBooks(out);
  }
}
