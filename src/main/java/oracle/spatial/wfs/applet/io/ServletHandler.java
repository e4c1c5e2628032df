package oracle.spatial.wfs.applet.io;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServletHandler {
   private static final String AMPERSAND = "&";

   private static final String CHARSET_TXT   = "CHARSET=";

   private static final String CONTENT_TYPE_TXT = "Content-Type";

   private static final String ENCODING_TO_UTF8_FAILED_MSG = "Encoding to UTF-8 failed";

   private static final String EQUALS = "=";

   private static final String ERROR_IN_REQUEST_MSG = "Error in request: ";

   private static final String FORM_URLENCODED_TXT   = "application/x-www-form-urlencoded";

   private static final String HTTP_TXT         = "http://";

   private static final String QUESTION_MARK = "?";

   private static final String UTF_8_TXT             = "UTF-8";

   private static final Logger logger           = Logger.getLogger(ServletHandler.class.getName());
   
   public static String sendRequest(String servletURL, Map<String, String> paramsMap, 
         boolean outputIsXML) {
      String result = sendRequest(servletURL, paramsMap);
      // If the plain call returned an error message, parsing it as XML fails, and formatXMLString
      // hands it back unchanged.
      if (outputIsXML) {
         // Format XML result
         result = FileLoader.formatXMLString(result);
      }
      
      return result;
   }
   
   public static String sendRequest(String servletURL, Map<String, String> paramsMap) {

      String paramsStr = getParamsStr(paramsMap);
      logger.log(Level.INFO, "Sending request to Servlet: {0} params: {1}", new Object[]{servletURL, paramsStr});

      String servletResponse;
      try {
         URL url = new URL(servletURL);
         URLConnection connection = url.openConnection();

         connection.setDoInput(true);
         // Enabling output makes an HTTP connection send the request as a POST, with the
         // parameters as the body.
         connection.setDoOutput(true);
         connection.setUseCaches(false);
         connection.setDefaultUseCaches(false);
         connection.setRequestProperty(CONTENT_TYPE_TXT, FORM_URLENCODED_TXT);

         DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
         // writeBytes writes only the low byte of each char; the values in paramsStr are already
         // URL-encoded.
         wr.writeBytes(paramsStr);
         wr.flush();
         wr.close();

         ByteArrayOutputStream outByteArr = new ByteArrayOutputStream(4096);
         int bufSize = 100;
         byte[] buf = new byte[bufSize];
         DataInputStream dataIn = new DataInputStream(connection.getInputStream());
         int len = 0;
         // Copies the body in 100-byte chunks until read returns -1 at end of stream.
         while ((len = dataIn.read(buf, 0, bufSize)) > 0) {
            outByteArr.write(buf, 0, len);
         }
         dataIn.close();

         String encoding = UTF_8_TXT;
         String ct = connection.getContentType();
         // Takes everything after "CHARSET=" in the upper-cased header as the charset name, so
         // "text/xml; charset=utf-8" gives "UTF-8". Without a charset, UTF-8 is kept.
         if (ct != null) {
            String cu = ct.toUpperCase();
            int ix = cu.indexOf(CHARSET_TXT);
            if (ix > 0) {
               encoding = cu.substring(ix + CHARSET_TXT.length());
            }
         }
         String resultString = new String(outByteArr.toByteArray(), encoding);
         // Whitespace around the response is trimmed.
         servletResponse = resultString.trim();
         
      } catch (UnsupportedEncodingException uee) {
         // Reached when the named charset is not supported, and this fixed message becomes the
         // result.
         servletResponse = ENCODING_TO_UTF8_FAILED_MSG;
      } catch (IOException ioe) {
         // Connection and read failures also become the result text, prefixed with "Error in
         // request: ".
         servletResponse = ERROR_IN_REQUEST_MSG + ioe.getMessage();
      }
      logger.log(Level.INFO, "Response received from the Servlet: {0}", servletResponse);
      
      return servletResponse;
   }

   public static String getResource(String resourceName, String params) {
      String result = null;
      if (resourceName.startsWith(HTTP_TXT)) {
         try {
            if (params != null && params.length() > 0) {
               // The params are appended as a query string exactly as given, without encoding.
               resourceName = resourceName + QUESTION_MARK + params;
            }
            URL url = new URL(resourceName);
            URLConnection connection = url.openConnection();

            ByteArrayOutputStream outByteArr = new ByteArrayOutputStream(4096);
            int bufSize = 100;
            byte[] buf = new byte[bufSize];
            DataInputStream dataIn = new DataInputStream(connection.getInputStream());
            int len = 0;
            while ((len = dataIn.read(buf, 0, bufSize)) > 0) {
               outByteArr.write(buf, 0, len);
            }
            dataIn.close();
            String encoding = UTF_8_TXT;
            String ct = connection.getContentType();
            if (ct != null) {
               String cu = ct.toUpperCase();
               int ix = cu.indexOf(CHARSET_TXT);
               if (ix > 0) {
                  encoding = cu.substring(ix + CHARSET_TXT.length());
               }
            }
            String resultString = new String(outByteArr.toByteArray(), encoding);
            result = resultString.trim();
         } catch (Exception e) {
            // Any failure is logged, and null is returned.
            logger.log(Level.SEVERE, "Error reading resource.", e);
         }
      }
      
      return result;
   }
   
   public static String getParamsStr(Map<String, String> paramsMap) {
      StringBuilder paramsStr = new StringBuilder();
      try {
         Set<Entry<String, String>> entrySet = paramsMap.entrySet();
         for (Entry<String, String> entry : entrySet) {
            // Keys are appended as given, while values are URL-encoded as UTF-8, so an entry q to
            // "a b" gives "q=a+b&".
            paramsStr.append(entry.getKey()).append(EQUALS).append(URLEncoder.encode(entry.getValue(), UTF_8_TXT))
                  .append(AMPERSAND);
         }
         // Drops the trailing ampersand. For an empty map this throws, and the exception is caught
         // and logged, so the result is an empty string.
         paramsStr.deleteCharAt(paramsStr.length() - 1);
      } catch (Exception e) {
         logger.log(Level.SEVERE, "Error encoding parameters.", e);
      }
      
      return paramsStr.toString();
   }
}
