/*
 * Converts one FB2 XML book to plain text. It parses the file into a DOM, walks every node in
 * document order and writes each text node's content to the output file in cp1251. All work
 * happens in the constructor, and any exception is printed, ending that book's conversion.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

public class FBtoTXT {

  private Document doc;
  private DocumentTraversal traversable = null;
  
  private BufferedWriter Output = null;

  FBtoTXT (String SrcPath, String OutPath) {
  
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // external entities and DTDs are never loaded from book files
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      doc = factory.newDocumentBuilder().parse(new File(SrcPath));
      traversable = (DocumentTraversal) doc;
      Output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(OutPath), "cp1251"));
      
      Element Root = doc.getDocumentElement();
      // With SHOW_ALL and no filter, nextNode steps through every descendant of the root in
      // document order, starting with its first child.
      TreeWalker walker = traversable.createTreeWalker (Root, NodeFilter.SHOW_ALL, null, false);
      
      Node node = walker.nextNode();
      
      String NodeName = "";
      String NodeValue = "";
      
      while (node != null) {
      
        if (node.getNodeType() == Node.ELEMENT_NODE) {
          
          // Text nodes are judged by the last element seen before them, which is not always their
          // parent.
          NodeName = node.getNodeName();
        }
        
        else if (node.getNodeType() == Node.TEXT_NODE) {
          if (NodeName != "binary") { // картинки - пропускаем
            NodeValue = node.getNodeValue();
            // Text is written as it is, including whitespace nodes between elements; no separators
            // are added.
            Output.write(NodeValue, 0, NodeValue.length());
          }
        }
        
        node = walker.nextNode();
      }    
      // Closing flushes the buffered text to the file.
      Output.close();
    }
    catch (Exception e) {
      // A parse or I/O failure only prints a message, so the caller's loop moves on to the next
      // book.
      System.out.println(e.toString());
    }
    
  }
}
