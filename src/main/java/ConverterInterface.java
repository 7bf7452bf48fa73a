/*
 * Converts a folder of FB2 books into text files, either from command-line arguments or through a
 * small Swing window. Both modes scan a source folder into the shared BookList and set InputDir
 * and OutputDir. For each listed book they build an output path in the output folder, with the
 * extension swapped to txt, and pass both paths to FBtoTXT. With arguments, CUI converts at once
 * and prints progress. Without them, the window's folder buttons must be used before the convert
 * button, which checks that both folders are set.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConverterInterface {
  
  JFrame frame;
  JPanel MainPanel;
  JButton Button1, Button2, Button3;
  JLabel lab1, lab2, lab3, lab4, lab5, lab6;
  
  JLabel Status;
  
  /**
   * Paths built as folder + '/' + name. The list is null until a folder is first scanned; after
   * that it is cleared and refilled on each scan.
   */
  private ArrayList<String> BookList = null;
  /**
   * Set only together with a refill of BookList, so a non-null InputDir means BookList is non-null
   * too.
   */
  private String InputDir;
  private String OutputDir;
  
  public class  Button1Listener implements ActionListener {
    public void actionPerformed (ActionEvent ev) {
      
      JFileChooser fc = new JFileChooser();
      
      fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY); // выбор только директории
      
      int result = fc.showOpenDialog(frame);
      if (result == JFileChooser.APPROVE_OPTION) {
        InputDir = fc.getSelectedFile().toString();
          
        if (BookList != null ) {
          BookList.clear();
        }
        else {
          BookList = new ArrayList<String>();
        }
        
        String [] arr = new File(InputDir).list();
        
        for (int i = 0; i < arr.length; i++) {
          if (arr[i].endsWith(".fb2")) {
            BookList.add(InputDir + '/' + arr[i]);
          }
        }
      }
    }
  }
  
  /**
   * Matching is case sensitive, so "a.FB2" is not listed.
   */
  private void getSrcFiles (String SrcPath) {
    
    InputDir = SrcPath;
    
    if (BookList != null ) {
      BookList.clear();
    }
    else {
      BookList = new ArrayList<String>();
    }
    
    String [] arr = new File(InputDir).list();
    
    // File.list returns null when the path is not a readable directory; BookList then stays empty.
    if (arr != null ) {
      for (int i = 0; i < arr.length; i++) {
        if (arr[i].endsWith(".fb2")) {
          BookList.add(InputDir + '/' +arr[i] );
        }
      }
    }
    
  }
  
  /**
   * args[0] is the source folder and the optional args[1] is the output folder. With one argument,
   * the texts are written next to the books. It is only created when at least one argument exists.
   */
  public class CUI {
    CUI(String [] args) {
      getSrcFiles (args[0]);
      if (args.length == 1) {
        OutputDir = args[0];
      }
      else {
        OutputDir = args[1];
      }
      String OutName;
      String OutPath;
      for (int i = 0; i < BookList.size(); i++) {
        // Keeps the part after the last '/', e.g. "/books/a.fb2" gives "a.fb2".
        OutName = BookList.get(i).substring((BookList.get(i).lastIndexOf("/")+1));
        OutPath = OutputDir + "/" + OutName;
        // Drops the last three characters "fb2" and appends "txt", e.g. "/out/a.fb2" becomes
        // "/out/a.txt". This relies on every listed name ending in ".fb2".
        OutPath = OutPath.substring(0, OutPath.length() - 3) + "txt";
        System.out.println (BookList.get(i) + "  -> " + OutPath);
        // The conversion runs inside the FBtoTXT constructor; the object itself is not kept.
        new FBtoTXT (BookList.get(i), OutPath);
      }
      System.out.println (BookList.size() + " files processed");
    }
  }
  
  /**
   * This listener is the one attached to the source-folder button.
   */
  public class SrcDirBtnListener implements ActionListener {
    public void actionPerformed (ActionEvent ev) {
      
      JFileChooser fc = new JFileChooser();
      
      fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY); // выбор только директории
      
      int result = fc.showOpenDialog(frame);
      if (result == JFileChooser.APPROVE_OPTION) {
        getSrcFiles (fc.getSelectedFile().toString());
      }
      
    }
  }
  
  /**
   * Sets only the output folder; no listing is done.
   */
  public class Button2Listener implements ActionListener {
    public void actionPerformed (ActionEvent ev) {
      
      JFileChooser fc = new JFileChooser();
      
      fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY); // выбор только директории
      
      int result = fc.showOpenDialog(frame);
      if (result == JFileChooser.APPROVE_OPTION) {
        OutputDir = fc.getSelectedFile().toString();
      }
    }
  }    
  
  public class Button3Listener implements ActionListener {
    public void actionPerformed (ActionEvent ev) {
      String OutName;
      String OutPath;
      // Checks run in order: source folder, output folder, then an empty book list. Only the first
      // missing item is reported.
      if ( InputDir == null ) {
         Status.setText("Выберите исходную папку");
      }
      else if ( OutputDir == null ) {
         Status.setText("Выберите конечную папку"); 
      }
      else if ( BookList.size() == 0 ) {
         Status.setText("В указанной папке нет файлов FB2");  
      }
      else {
        for (int i = 0; i < BookList.size(); i++) {
          OutName = BookList.get(i).substring((BookList.get(i).lastIndexOf("/")+1));
          OutPath = OutputDir + "/" + OutName;
          OutPath = OutPath.substring(0, OutPath.length() - 3) + "txt";
          new FBtoTXT (BookList.get(i), OutPath);
          // Shows progress after each book, e.g. "Обработано файлов: 3 из 10".
          Status.setText( "Обработано файлов: " + (i+1) + " из " + BookList.size() );
          // Paints the frame synchronously so the counter changes while the loop runs, since the
          // listener keeps the event thread busy until every book is done.
          Graphics g = frame.getGraphics();
          frame.update(g);
        }
      }
    }
  }
  
  /**
   * Any argument selects console mode and no window is built.
   */
  ConverterInterface (String[] args) {
    if ( args.length > 0 ) {
      new CUI (args);
    }
    else {
      
      frame = new JFrame ("Конвертор FB2 -> TXT");
      
      frame.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent ev) {
          // Closing the window ends the whole process.
          System.exit(0);
        }
      });       
      
      MainPanel = new JPanel();
      
      MainPanel.setLayout(new BoxLayout(MainPanel, BoxLayout.Y_AXIS));
      
      JPanel jp1 = new JPanel();
      
      jp1.setBorder(BorderFactory.createTitledBorder(""));
      
      Button1 = new JButton("Папка с исходными файлами fb2");
      Button1.addActionListener( new SrcDirBtnListener() );
      jp1.add(Button1);
      
      lab1 = new JLabel("Выберите папку в которой расположены");
      lab1.setSize(new Dimension (100, 100));
      jp1.add(lab1);
      
      lab2 = new JLabel (" книги с расширением .fb2");
      lab2.setSize(new Dimension (100, 100));
      jp1.add(lab2);
      
      // jp1 uses its default FlowLayout, and this wide label of spaces pushes the next button onto
      // a new row in the 300-pixel-wide window.
      lab3 = new JLabel ("                           ");
      jp1.add(lab3);
      
      Button2 = new JButton("Папка для сохранения файлов txt");
      Button2.addActionListener( new Button2Listener() );
      jp1.add(Button2);
      
      lab4 = new JLabel ("Выберите папку в которую будут");
      lab4.setSize(new Dimension (100, 100));
      jp1.add(lab4);
      
      lab5 = new JLabel (" сохранены файлы .txt");
      lab5.setSize(new Dimension (100, 100));
      jp1.add(lab5);
      
      lab6 = new JLabel ("                                       ");
      jp1.add(lab6);      
      
      Button3 = new JButton("    Конвертация     ");
      Button3.addActionListener( new Button3Listener() );
      jp1.add(Button3);    
      
      Status = new JLabel ("Нажмите для конвертации");
      jp1.add(Status);
      
      MainPanel.add(jp1);
      
      frame.getContentPane().add(MainPanel);

    // The size is fixed, and resizing is disabled below so the rows wrap as laid out.
    frame.setPreferredSize(new Dimension(300, 300));
    frame.pack();
      
      frame.setResizable(false);
      frame.setVisible(true);
    }
  }
  
  public static void main(String[] args) {
    new ConverterInterface (args);
  }
}
