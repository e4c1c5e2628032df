/*
 * Static helpers for text. They pretty-print XML by parsing it into a DOM and writing it back with
 * indentation, turn strings into UTF-8 bytes, and read a whole local file into a string.
 * formatXMLString wraps formatXMLStream and falls back to its input when parsing fails, so callers
 * get a string back instead of an exception.
 */
package oracle.spatial.wfs.applet.io;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class FileLoader {
   private static final String      DEFAULT_TXT           = "DEFAULT";
   private static final String      UTF_8_TXT             = "UTF-8";
   private static final String      YES_TXT               = "yes";
   private static final Logger      logger                = Logger.getLogger(FileLoader.class.getName());
   
   /**
    * Private because the class holds only static methods.
    */
   private FileLoader() {
   }
   
   public static String formatXMLStream(InputStream inputStream) throws Exception {
      DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
      // Do not resolve external entities or DTDs
      dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      // XInclude processing and entity-reference expansion are switched off as well.
      dbFactory.setXIncludeAware(false);
      dbFactory.setExpandEntityReferences(false);
      DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
      Document doc = dBuilder.parse(inputStream);
      // Merges adjacent text nodes before output.
      doc.getDocumentElement().normalize();
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      // Asks the transformer for line breaks and indentation; the indent width is left to the
      // transformer.
      transformer.setOutputProperty(OutputKeys.INDENT, YES_TXT);
      StreamResult result = new StreamResult(new StringWriter());        
      DOMSource source = new DOMSource(doc);
      transformer.transform(source, result);
      return result.getWriter().toString();
   }
   
   public static String formatXMLString(String xmlString) {
      // Null or blank input returns the marker "DEFAULT" without parsing.
      if (xmlString == null || xmlString.trim().isEmpty()) {
         return DEFAULT_TXT;
      }

      // Starts as the input, so a parse failure returns the original text unchanged.
      String formattedStr = xmlString;
      try {
         InputStream in = new ByteArrayInputStream(getUTF8Bytes(xmlString));
         formattedStr = formatXMLStream(in);
      } catch (Exception e) {
         logger.log(Level.SEVERE, "Error formating input stream.", e);
      }
      
      return formattedStr;
   }
   
   public static byte[] getUTF8Bytes(String str) {
      try {
         return str.getBytes(UTF_8_TXT);
      } catch (UnsupportedEncodingException e) {
         logger.log(Level.SEVERE, "Error in encoding.", e);
         // Rethrown unchecked, so callers need not declare or catch it.
         throw new RuntimeException(e.getMessage(), e);
      }
   }
   
   public static String loadFile(String path) {
      BufferedReader bufferedReader = null;
      char[] cBuff = null;
      File f = null;
      String sReturn = null;
      try {
         f = new File(path);
         // The buffer is sized from the file length in bytes and filled by one read call; the
         // string keeps only the chars read, fewer when the file holds multi-byte characters. Any
         // IOException is logged, and null is returned.
         cBuff = new char[(int) f.length()];
         bufferedReader = new BufferedReader(new FileReader(path));
         sReturn = new String(cBuff, 0, bufferedReader.read(cBuff, 0, (int) f.length()));
         bufferedReader.close();
      } catch (IOException ioe) {
         logger.log(Level.SEVERE, "Error loading resource.", ioe);
      }
      return sReturn;
   }
}
