/*
 * Converts Feature beans into XML text and reads XML text back into DOM elements and Feature
 * lists. To write, it builds a new DOM document with a named root, appends one "feature" element
 * per bean through createFeatureElement, and then serializes the document with an indenting
 * Transformer. To read, it parses a string with external entities and DTD loading turned off, and
 * callers then pull values with getTagValue or get Feature objects from getFeatureList. Failures
 * are logged and come back as a null result or a partial list instead of an exception.
 */
package oracle.spatial.wfs.applet.xml;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.spatial.wfs.applet.io.FileLoader;
import oracle.spatial.wfs.applet.util.Constants;
import oracle.spatial.wfs.beans.Feature;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * This class provides utility methods for working with XML.
 */
public class XMLUtil
{
  /**
   * These names make up the element and attribute layout written by createFeatureElement.
   */
  private static final String ACTION_PARAM = "action";

  private static final String CM_STR_PARAM = "cmStr";

  private static final String ERROR_PROCESSING_FEATURES_MSG =
    "Error processing features. Service down?";

  private static final String DESCRIPTION_FILE_PARAM = "descriptionFile";

  private static final String FEATURE_NAME_PARAM = "featureName";

  private static final String FEATURE_PARAM = "feature";

  private static final String FEATURE_TYPE_PARAM = "FeatureType";

  private static final String HREF_PARAM = "href";

  private static final String IS_FEATURE_CONSTRUCTOR_PARAM =
    "isFeatureConstructor";

  private static final String NAMESPACE_ALIAS_PARAM = "namespaceAlias";

  private static final String NAMESPACE_URL_PARAM = "namespaceURL";

  private static final String NAME_PARAM = "Name";

  private static final String OBJECT_TYPE_PARAM = "objectType";

  private static final String ONLINE_RESOURCE_PARAM = "onlineResource";

  private static final String OPERATION_NAME_PARAM = "name";

  private static final String OWNER_PARAM = "owner";

  private static final String POST_PARAM = "Post";

  private static final String SPATIAL_COLUMN_NAME_PARAM =
    "spatialColumnName";

  private static final String SRID_PARAM = "srid";

  private static final String TABLE_NAME_PARAM = "tableName";

  private static final String TYPE_NAME_SEPARATOR = ":";

  private static final String XLINK_NAMESPACE = "http://www.w3.org/1999/xlink";

  /**
   * Written into isFeatureConstructor when a feature has no description file.
   */
  private static final String TRUE_CONST = "TRUE";

  /**
   * Value for the Transformer INDENT output property.
   */
  private static final String YES_PARAM = "yes";

  private static final Logger logger =
    Logger.getLogger(XMLUtil.class.getName());

  /**
   * The private constructor blocks instances, since every member is static.
   */
  private XMLUtil()
  {
    super();
  }

  /**
   * Generates a XML representation of the passed ArrayList<Feature>.
   * 
   * @param features The features from which the XML String should be
   * generated.
   * @param rootName The name of the root element of the XML document.
   * 
   * @return The XML String representation of the passed Feature objects.
   */
  public static String getXMLStringFromFeatures(
    final ArrayList<Feature> features, final String rootName)
  {
    final Document doc = createNewDocument(rootName);

    final Element topLevelElement = doc.getDocumentElement();

    // Features are appended in list order, and an empty list gives a root with no children.
    for (final Feature feature : features)
    {
      topLevelElement.appendChild(createFeatureElement(doc, feature));
    }

    return createStringFromXMLDocument(doc);
  }

  /**
   * Generates a XML representation of the passed Feature.
   * 
   * @param feature The feature from which the XML String should be
   * generated.
   * @param rootName The name of the root element of the XML document.
   * 
   * @return The XML String representation of the passed Feature object.
   */
  public static String getXMLStringFromSingleFeature(final Feature feature,
                                                     final String rootName)
  {
    final Document doc = createNewDocument(rootName);

    final Element topLevelElement = doc.getDocumentElement();

    // Produces the same layout as the list form, with exactly one feature child.
    topLevelElement.appendChild(createFeatureElement(doc, feature));

    return createStringFromXMLDocument(doc);
  }

  private static Element createFeatureElement(final Document owner,
                                              final Feature feature)
  {
    // action and srid become attributes; the other values become child elements, written in the
    // order of the calls below.
    final Element featureElement = owner.createElement(FEATURE_PARAM);

    addAttribute(featureElement, ACTION_PARAM, feature.getAction());

    addAttribute(featureElement, SRID_PARAM, feature.getSrid());

    addChild(featureElement, OWNER_PARAM, feature.getTableOwner());

    addChild(featureElement, NAMESPACE_URL_PARAM, feature.getNamespaceURL());

    addChild(featureElement, NAMESPACE_ALIAS_PARAM, feature.getNamespaceAlias());

    addChild(featureElement, FEATURE_NAME_PARAM, feature.getFeatureTypeName());

    addChild(featureElement, SPATIAL_COLUMN_NAME_PARAM,
             feature.getSpatialColumnName());

    addChild(featureElement, TABLE_NAME_PARAM, feature.getTableName());

    if (Constants.isEmptyString(feature.getDescriptionFile()))
    {
      // Without a description file, flag the feature as using the
      // constructor syntax.
      addChild(featureElement, IS_FEATURE_CONSTRUCTOR_PARAM, TRUE_CONST);
    }
    else
    {
      // Reads the file named by the path through FileLoader and stores its content as CDATA, so
      // markup inside it is kept as text rather than escaped.
      addChild(featureElement, DESCRIPTION_FILE_PARAM,
               FileLoader.loadFile(feature.getDescriptionFile()), true);
    }

    addChild(featureElement, OBJECT_TYPE_PARAM, feature.getObjectType());

    addChild(featureElement, CM_STR_PARAM, feature.getColumnInfo());

    return featureElement;
  }

  private static Document createNewDocument(final String rootElementName)
  {
    // Stays null if no DocumentBuilder can be configured; the error is logged and callers receive
    // null.
    Document document = null;

    try
    {
      final DocumentBuilderFactory builderFactory =
        DocumentBuilderFactory.newInstance();

      final DocumentBuilder builder = builderFactory.newDocumentBuilder();

      document = builder.newDocument();

      // The root must be appended here, because getDocumentElement returns null for a document
      // with no element.
      final Element rootElement = document.createElement(rootElementName);

      document.appendChild(rootElement);
    }
    catch (final ParserConfigurationException e)
    {
      logger.log(Level.SEVERE, "Error creating XML document.", e);
    }

    return document;
  }

  private static void addChild(final Element parent, final String tagName,
                               final String tagValue)
  {
    // Uses a plain text node, so the serializer escapes characters such as < and & in the value.
    addChild(parent, tagName, tagValue, false);
  }

  private static void addChild(final Element parent, final String tagName,
                               final String tagValue, final boolean wrapInCData)
  {
    // Nodes are created through the parent's owner document because DOM rejects inserting nodes
    // that belong to a different document.
    final Element child = parent.getOwnerDocument().createElement(tagName);

    Text value = null;

    if (wrapInCData)
    {
      value = parent.getOwnerDocument().createCDATASection(tagValue);
    }
    else
    {
      value = parent.getOwnerDocument().createTextNode(tagValue);
    }

    child.appendChild(value);

    parent.appendChild(child);
  }

  private static void addAttribute(final Element parent,
                                   final String attributeName,
                                   final String attributeValue)
  {
    final Attr attribute =
      parent.getOwnerDocument().createAttribute(attributeName);

    attribute.setValue(attributeValue);

    // setAttributeNode replaces any existing attribute with the same name.
    parent.setAttributeNode(attribute);
  }

  private static String createStringFromXMLDocument(
    final Document documentToTransform)
  {
    String resultingXMLString = null;

    try
    {
      // normalize merges adjacent text nodes under the root before output.
      documentToTransform.getDocumentElement().normalize();

      final TransformerFactory theFactory = TransformerFactory.newInstance();

      final Transformer transformer = theFactory.newTransformer();

      // Adds line breaks and indentation; the exact indent width depends on the Transformer
      // implementation.
      transformer.setOutputProperty(OutputKeys.INDENT, YES_PARAM);

      final StreamResult result = new StreamResult(new StringWriter());

      final DOMSource source = new DOMSource(documentToTransform);

      transformer.transform(source, result);

      // The writer is the StringWriter created above, so this returns the whole serialized
      // document.
      resultingXMLString = result.getWriter().toString();
    }
    catch (final TransformerException e)
    {
      logger.log(Level.SEVERE, "Error transforming input document.", e);
    }

    return resultingXMLString;
  }

  /**
   * Parses a String and creates an Element object out of it.
   *
   * @param inputText The String representation of the XML Element.
   *
   * @return The Element object created from the String representation.
   */
  public static Element parseString(final String inputText)
  {
    // Uses the JDK's internal Xerces DOMParser directly rather than DocumentBuilderFactory.
    final DOMParser parser = new DOMParser();

    Element result = null;

    try
    {
      // Do not resolve external entities or external DTDs.
      parser.setFeature(
        "http://xml.org/sax/features/external-general-entities", false);

      parser.setFeature(
        "http://xml.org/sax/features/external-parameter-entities", false);

      parser.setFeature(
        "http://apache.org/xml/features/nonvalidating/load-external-dtd",
        false);

      parser.parse(new InputSource(new StringReader(inputText)));

      result = parser.getDocument().getDocumentElement();

      result.normalize();
    }
    catch (final Exception e)
    {
      // Any failure, including malformed XML or null inputText, is logged and makes the method
      // return null.
      logger.log(Level.SEVERE, "Error parsing input string.", e);
    }

    return result;
  }

  /**
   * Returns the value of the first occurrence of the designated tagname.
   *
   * @param rootElement The element from which the tag value is extracted.
   * @param theTagName The tag name which value is desired.
   * 
   * @return The value of the first occurrence of the designated tagname.
   */
  public static String getTagValue(final Element rootElement,
                                   final String theTagName)
  {
    // Starts as "", so both a missing tag and a tag with no children return "".
    String result = "";

    // Searches all descendants in document order, so the first match anywhere below rootElement
    // wins.
    final NodeList nodeList = rootElement.getElementsByTagName(theTagName);

    if (nodeList != null)
    {
      if (nodeList.getLength() > 0)
      {
        // Only the first child's value is taken: <name>ROADS</name> gives "ROADS", but if the
        // first child is an element, getNodeValue gives null, which is returned.
        result =
          nodeList.item(0).getFirstChild() == null ? "" : nodeList.item(0)
            .getFirstChild().getNodeValue();
      }
    }

    return result;
  }

  /**
   * Gets a list of features from the designated root element
   *
   * @param rootElement The root element.
   * 
   * @return A list of features from the designated root element
   */
  public static List<Feature> getFeatureList(final Element rootElement)
  {
    final ArrayList<Feature> result = new ArrayList<Feature>();

    Feature feature;

    try
    {
      final NodeList features =
        rootElement.getElementsByTagName(FEATURE_PARAM);

      Element featureElement;

      // Each feature element is converted by the Feature constructor.
      for (int i = 0; i < features.getLength(); i++)
      {
        featureElement = (Element) features.item(i);

        feature = new Feature(featureElement);

        result.add(feature);
      }
    }
    catch (final Exception e)
    {
      // An exception stops the loop, and any features already added are still returned; the
      // exception is logged with this message.
      logger.log(Level.SEVERE, ERROR_PROCESSING_FEATURES_MSG, e);
    }

    return result;
  }

  /**
   * Gets the feature types that a WFS_Capabilities document lists. Each FeatureType Name
   * "alias:name" gives a feature of that name, with the alias and the namespace URL that the
   * document declares for it.
   *
   * @param rootElement The root element of the capabilities document.
   *
   * @return The list of listed features
   */
  public static List<Feature> getCapabilitiesFeatures(final Element rootElement)
  {
    final ArrayList<Feature> result = new ArrayList<Feature>();

    final NodeList featureTypes =
      rootElement.getElementsByTagNameNS("*", FEATURE_TYPE_PARAM);

    for (int i = 0; i < featureTypes.getLength(); i++)
    {
      final Element featureType = (Element) featureTypes.item(i);

      final String[] typeName = featureType.getElementsByTagNameNS("*", NAME_PARAM)
        .item(0).getTextContent().trim().split(TYPE_NAME_SEPARATOR);

      final Feature feature = new Feature(typeName[1]);

      feature.setNamespaceAlias(typeName[0]);

      feature.setNamespaceURL(featureType.lookupNamespaceURI(typeName[0]));

      result.add(feature);
    }

    return result;
  }

  /**
   * Maps each operation of a WFS_Capabilities document to its HTTP Post URL: the onlineResource
   * of WFS 1.0.0 or the xlink:href of WFS 1.1.0.
   *
   * @param rootElement The root element of the capabilities document.
   *
   * @return The URL of each operation, by operation name
   */
  public static Map<String, String> getOperationURLs(final Element rootElement)
  {
    final Map<String, String> result = new HashMap<String, String>();

    final NodeList posts = rootElement.getElementsByTagNameNS("*", POST_PARAM);

    for (int i = 0; i < posts.getLength(); i++)
    {
      final Element post = (Element) posts.item(i);

      // Post lies in HTTP, in DCPType (1.0.0) or ows:DCP (1.1.0), in the operation's element:
      // an element named after the operation (1.0.0) or an ows:Operation naming it (1.1.0).
      final Element operation =
        (Element) post.getParentNode().getParentNode().getParentNode();

      final String url =
        post.hasAttribute(ONLINE_RESOURCE_PARAM) ? post.getAttribute(ONLINE_RESOURCE_PARAM) :
        post.getAttributeNS(XLINK_NAMESPACE, HREF_PARAM);

      result.put(operation.hasAttribute(OPERATION_NAME_PARAM) ?
                 operation.getAttribute(OPERATION_NAME_PARAM) : operation.getLocalName(), url);
    }

    return result;
  }
}
