/*
 * Stand-in for the spatial WFS server that the console administers, which can't be had here. It
 * serves the two servlets that AppletController talks to, under the context root /SpatialWS/ on
 * 127.0.0.1, as ../shared/console-protocol.md describes them: the console servlet (wfsconsole) and
 * the WFS servlet (SpatialWSXmlServlet). Its data are the files beside it, read at start:
 * tables.xml (the spatial tables), WFSConfig.xml (the configuration file) and
 * capabilities_<version>.xml (the default capabilities templates). What the console saves is kept
 * in memory. The WFS servlet holds no geometries: it computes GetCapabilities and
 * DescribeFeatureType from the data and answers the other operations with a short document that
 * names the operation and the type.
 *
 * Start it from the project's root: java stubs/ConsoleServer.java [port]
 * (0 or no port takes a free one; the base URL, the applet's serverURL, is printed)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads its data files once in the constructor, binds the HTTP server to the loopback address and
 * starts it only after both contexts are registered. Every request is decoded from the GET query
 * or POST form body into one map, handed to a servlet lambda, and answered with status 200 as
 * text/xml; a thrown exception becomes an "Error: " reply. The console servlet switches on the
 * request parameter, and a save stores its text only after that text parses. Publishing rewrites
 * attributes on the shared in-memory table elements, which the listings, metadata, capabilities
 * and schemas all read back. The WFS servlet resolves every named type against the published
 * tables before it checks the operation, so an unknown type, version or operation, or text that
 * does not parse, is answered with an ows:ExceptionReport.
 */
public class ConsoleServer
{
  private static final String CONTEXT_ROOT = "/SpatialWS/";
  private static final String SERVLET = "SpatialWSXmlServlet";
  private static final String SUCCESS = "SUCCESS";
  private static final String[] VERSIONS = { "1.0.0", "1.1.0" };
  private static final List<String> OPERATIONS =
    Arrays.asList("GetFeature", "GetFeatureWithLock", "LockFeature", "Transaction");
  /** What publishing adds to a table, and unpublishing takes away. */
  private static final String[] FEATURE_ATTRIBUTES =
    { "featureId", "featureName", "namespaceURL", "namespaceAlias", "cmStr" };
  private static final String GML = "http://www.opengis.net/gml";
  private static final String OWS = "http://www.opengis.net/ows";
  private static final String WFS = "http://www.opengis.net/wfs";
  private static final String XLINK = "http://www.w3.org/1999/xlink";
  private static final String XMLNS = "http://www.w3.org/2000/xmlns/";
  private static final String XSD = "http://www.w3.org/2001/XMLSchema";

  /** A servlet's work: the reply to a request's parameters. */
  private interface Servlet
  {
    String serve(Map<String, String> parameters) throws Exception;
  }

  private final HttpServer server;
  /** The tables of tables.xml; publishing changes their attributes. */
  private final Element tables;
  private String configurationFile;
  private final Map<String, String> capabilitiesFiles = new HashMap<>();
  private final Map<String, String> defaultCapabilitiesFiles = new HashMap<>();

  public ConsoleServer(int port) throws Exception
  {
    Path data = Paths.get("stubs");
    tables = parse(Files.readString(data.resolve("tables.xml"))).getDocumentElement();
    configurationFile = Files.readString(data.resolve("WFSConfig.xml"));
    for (String version : VERSIONS)
    {
      defaultCapabilitiesFiles.put(version, Files.readString(data.resolve("capabilities_" + version + ".xml")));
    }
    capabilitiesFiles.putAll(defaultCapabilitiesFiles);

    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    serve("wfsconsole", this::console);
    serve(SERVLET, parameters -> wfs(parameters.get("xml_request")));
    server.start();
  }

  public static void main(String[] args) throws Exception
  {
    System.out.println(new ConsoleServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).getBaseURL());
  }

  public String getBaseURL()
  {
    return "http://127.0.0.1:" + server.getAddress().getPort() + CONTEXT_ROOT;
  }

  public void stop()
  {
    server.stop(0);
  }

  /**
   * Serves a path under the context root. Parameters come from the query of a GET or the form
   * body of a POST; a failure is answered with its message.
   */
  private void serve(String path, Servlet servlet)
  {
    server.createContext(CONTEXT_ROOT + path, exchange -> {
      String reply;
      try
      {
        reply = servlet.serve(parameters(exchange));
      }
      catch (Exception e)
      {
        reply = "Error: " + e.getMessage();
      }
      byte[] body = reply.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
  }

  private static Map<String, String> parameters(HttpExchange exchange) throws IOException
  {
    String query = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
      : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    Map<String, String> parameters = new HashMap<>();
    for (String pair : String.valueOf(query).split("&"))
    {
      int equals = pair.indexOf('=');
      if (equals > 0)
      {
        parameters.put(pair.substring(0, equals),
                       URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
      }
    }
    return parameters;
  }

  private String console(Map<String, String> parameters) throws Exception
  {
    String request = String.valueOf(parameters.get("request"));
    String fileText = parameters.get("fileTxt");
    String version = parameters.get("version");
    switch (request)
    {
      case "ListDemoRequests":
      case "ListPublishedFeatures":
        return features(publishedTables());
      case "ListAvailableFeatures":
        return features(elements(tables, "table"));
      case "GetMetaDataInformation":
        return metadata();
      case "PublishFeature":
        return publish(elements(parse(parameters.get("xmlRequest")).getDocumentElement(), "feature").get(0));
      case "GetConfigurationFile":
        return configurationFile;
      case "SaveConfigurationFile":
        parse(fileText);
        configurationFile = fileText;
        return Boolean.parseBoolean(parameters.get("restartNeeded")) ? restart() : SUCCESS;
      case "RestartServer":
        return restart();
      case "GetCapabilitiesFile":
        return capabilitiesFile(capabilitiesFiles, version);
      case "GetDefaultCapabilitiesFile":
        return capabilitiesFile(defaultCapabilitiesFiles, version);
      case "SaveCapabilitiesFile":
        // Refuses an unknown version, then text that is not well-formed.
        capabilitiesFile(capabilitiesFiles, version);
        parse(fileText);
        capabilitiesFiles.put(version, fileText);
        return SUCCESS;
      default:
        return "Unknown request: " + request;
    }
  }

  private String restart() throws Exception
  {
    String configuration = parse(configurationFile).getDocumentElement().getTagName();
    System.out.println("Restarted with the saved configuration " + configuration);
    return SUCCESS;
  }

  private static String capabilitiesFile(Map<String, String> files, String version)
  {
    if (!files.containsKey(version))
    {
      throw new IllegalArgumentException("unknown WFS version " + version);
    }
    return files.get(version);
  }

  private String features(List<Element> listed) throws Exception
  {
    Document reply = newDocument(null, "features");
    for (Element table : listed)
    {
      boolean published = isPublished(table);
      Element feature = add(reply.getDocumentElement(), "feature", null,
                            "action", published ? "unpublish" : "publish",
                            "srid", table.getAttribute("srid"),
                            "published", String.valueOf(published));
      add(feature, "owner", table.getAttribute("owner"));
      add(feature, "namespaceURL", table.getAttribute("namespaceURL"));
      add(feature, "namespaceAlias", table.getAttribute("namespaceAlias"));
      // A table not yet published offers its own name and all of its non-spatial columns.
      add(feature, "featureName", published ? table.getAttribute("featureName") : table.getAttribute("name"));
      add(feature, "spatialColumnName", table.getAttribute("spatialColumn"));
      add(feature, "tableName", table.getAttribute("name"));
      add(feature, "objectType", table.getAttribute("type"));
      List<String> columns = columns(table);
      columns.remove(table.getAttribute("spatialColumn"));
      add(feature, "cmStr", published ? table.getAttribute("cmStr") : String.join(",", columns));
    }
    return serialize(reply);
  }

  private String metadata() throws Exception
  {
    Document reply = newDocument(null, "metadata");
    for (Element table : elements(tables, "table"))
    {
      Element object = add(reply.getDocumentElement(), "object", null,
                           "name", table.getAttribute("name"),
                           "type", table.getAttribute("type"),
                           "published", String.valueOf(isPublished(table)),
                           "featureName", table.getAttribute("featureName"),
                           "featureId", table.getAttribute("featureId"));
      for (Element column : elements(table, "column"))
      {
        Element description = add(object, "column", null);
        add(description, "name", column.getAttribute("name"));
        add(description, "null", column.getAttribute("null"));
        add(description, "type", column.getAttribute("type"));
      }
    }
    return serialize(reply);
  }

  /** Publishes or unpublishes the table of a feature element; a refusal says what is wrong. */
  private String publish(Element feature)
  {
    String tableName = text(feature, "owner") + "." + text(feature, "tableName");
    Element table = null;
    for (Element candidate : elements(tables, "table"))
    {
      if ((candidate.getAttribute("owner") + "." + candidate.getAttribute("name")).equals(tableName))
      {
        table = candidate;
      }
    }
    if (table == null)
    {
      return "Unknown table " + tableName;
    }
    if ("unpublish".equals(feature.getAttribute("action")))
    {
      if (!isPublished(table))
      {
        return "Table " + tableName + " is not published";
      }
      table.setAttribute("published", "false");
      for (String attribute : FEATURE_ATTRIBUTES)
      {
        table.removeAttribute(attribute);
      }
      return SUCCESS;
    }

    String featureName = text(feature, "featureName");
    int lastFeatureId = 0;
    for (Element other : publishedTables())
    {
      if (other != table && other.getAttribute("featureName").equalsIgnoreCase(featureName))
      {
        return "Feature name " + featureName + " is already used by table " + other.getAttribute("owner") + "."
          + other.getAttribute("name");
      }
      lastFeatureId = Math.max(lastFeatureId, Integer.parseInt(other.getAttribute("featureId")));
    }
    List<String> columns = new ArrayList<>(Arrays.asList(text(feature, "cmStr").split("\\s*,\\s*")));
    columns.add(text(feature, "spatialColumnName"));
    List<String> tableColumns = columns(table);
    for (String column : columns)
    {
      if (!tableColumns.contains(column))
      {
        return "Unknown column '" + column + "' in table " + tableName;
      }
    }
    if (!isPublished(table))
    {
      table.setAttribute("featureId", String.valueOf(lastFeatureId + 1));
    }
    table.setAttribute("published", "true");
    table.setAttribute("featureName", featureName);
    table.setAttribute("namespaceURL", text(feature, "namespaceURL"));
    table.setAttribute("namespaceAlias", text(feature, "namespaceAlias"));
    table.setAttribute("cmStr", String.join(",", columns.subList(0, columns.size() - 1)));
    return SUCCESS;
  }

  /** Answers a WFS request; an ExceptionReport when it is not well-formed or names what is unknown. */
  private String wfs(String xmlRequest) throws Exception
  {
    try
    {
      Element request = parse(xmlRequest).getDocumentElement();
      String operation = request.getLocalName();
      // A WFS 1.1.0 GetCapabilities names its version in ows:AcceptVersions.
      NodeList acceptVersions = request.getElementsByTagNameNS(OWS, "Version");
      String version = acceptVersions.getLength() > 0 ? acceptVersions.item(0).getTextContent().trim()
        : request.getAttribute("version");

      List<String> typeNames = typeNames(request);
      List<Element> types = new ArrayList<>();
      for (String typeName : typeNames)
      {
        types.add(publishedTable(typeName));
      }

      if ("GetCapabilities".equals(operation))
      {
        return capabilities(version);
      }
      if ("DescribeFeatureType".equals(operation))
      {
        return describeFeatureType(types.isEmpty() ? publishedTables() : types);
      }
      if (!OPERATIONS.contains(operation))
      {
        throw new IllegalArgumentException("unknown operation " + operation);
      }
      Document reply = newDocument(WFS, "wfs:" + operation + "Response");
      reply.getDocumentElement().setAttribute("version", version);
      reply.getDocumentElement().setAttribute("typeName", String.join(" ", typeNames));
      return serialize(reply);
    }
    catch (SAXException | IllegalArgumentException e)
    {
      Document report = newDocument(OWS, "ows:ExceptionReport");
      report.getDocumentElement().setAttribute("version", "1.0.0");
      Element exception = add(report.getDocumentElement(), "Exception", null, "exceptionCode", "InvalidParameterValue");
      add(exception, "ExceptionText", e.getMessage());
      return serialize(report);
    }
  }

  /** The types that a request names: typeName attributes, TypeName elements and inserted features. */
  private static List<String> typeNames(Element request)
  {
    List<String> typeNames = new ArrayList<>();
    for (Element element : elements(request, "*"))
    {
      if (element.hasAttribute("typeName"))
      {
        typeNames.add(element.getAttribute("typeName"));
      }
      if ("TypeName".equals(element.getLocalName()))
      {
        typeNames.add(element.getTextContent().trim());
      }
      if ("Insert".equals(element.getParentNode().getLocalName()))
      {
        typeNames.add(element.getTagName());
      }
    }
    return typeNames;
  }

  private Element publishedTable(String typeName)
  {
    for (Element table : publishedTables())
    {
      if ((table.getAttribute("namespaceAlias") + ":" + table.getAttribute("featureName")).equals(typeName))
      {
        return table;
      }
    }
    throw new IllegalArgumentException("unknown type " + typeName);
  }

  /** The saved template of a version, with this servlet's URL on every Post and each published feature. */
  private String capabilities(String version) throws Exception
  {
    Document capabilities = parse(capabilitiesFile(capabilitiesFiles, version));
    Element root = capabilities.getDocumentElement();
    for (Element post : elements(root, "Post"))
    {
      if (VERSIONS[0].equals(version))
      {
        post.setAttribute("onlineResource", getBaseURL() + SERVLET);
      }
      else
      {
        post.setAttributeNS(XLINK, "xlink:href", getBaseURL() + SERVLET);
      }
    }
    Element featureTypeList = elements(root, "FeatureTypeList").get(0);
    for (Element table : publishedTables())
    {
      String alias = table.getAttribute("namespaceAlias");
      root.setAttributeNS(XMLNS, "xmlns:" + alias, table.getAttribute("namespaceURL"));
      Element featureType = add(featureTypeList, "FeatureType", null);
      add(featureType, "Name", alias + ":" + table.getAttribute("featureName"));
      add(featureType, "Title", table.getAttribute("featureName"));
      add(featureType, VERSIONS[0].equals(version) ? "SRS" : "DefaultSRS", "EPSG:" + table.getAttribute("srid"));
    }
    return serialize(capabilities);
  }

  /** An XML schema of the types, each with its published columns and its spatial column. */
  private String describeFeatureType(List<Element> types) throws Exception
  {
    Document schema = newDocument(XSD, "xsd:schema");
    Element root = schema.getDocumentElement();
    root.setAttributeNS(XMLNS, "xmlns:gml", GML);
    root.setAttribute("elementFormDefault", "qualified");
    for (Element table : types)
    {
      String alias = table.getAttribute("namespaceAlias");
      String name = table.getAttribute("featureName");
      root.setAttribute("targetNamespace", table.getAttribute("namespaceURL"));
      root.setAttributeNS(XMLNS, "xmlns:" + alias, table.getAttribute("namespaceURL"));
      add(root, "element", null, "name", name, "type", alias + ":" + name + "Type",
          "substitutionGroup", "gml:_Feature");
      Element complexType = add(root, "complexType", null, "name", name + "Type");
      Element extension = add(add(complexType, "complexContent", null), "extension", null,
                              "base", "gml:AbstractFeatureType");
      Element sequence = add(extension, "sequence", null);
      List<String> published = new ArrayList<>(Arrays.asList(table.getAttribute("cmStr").split(",")));
      published.add(table.getAttribute("spatialColumn"));
      for (Element column : elements(table, "column"))
      {
        String type = column.getAttribute("type");
        if (published.contains(column.getAttribute("name")))
        {
          add(sequence, "element", null, "name", column.getAttribute("name"),
              "type", "SDO_GEOMETRY".equals(type) ? "gml:GeometryPropertyType"
                : "NUMBER".equals(type) ? "xsd:decimal" : "DATE".equals(type) ? "xsd:date" : "xsd:string",
              "minOccurs", "Y".equals(column.getAttribute("null")) ? "0" : "1");
        }
      }
    }
    return serialize(schema);
  }

  private List<Element> publishedTables()
  {
    List<Element> published = new ArrayList<>();
    for (Element table : elements(tables, "table"))
    {
      if (isPublished(table))
      {
        published.add(table);
      }
    }
    return published;
  }

  private static boolean isPublished(Element table)
  {
    return Boolean.parseBoolean(table.getAttribute("published"));
  }

  private static List<String> columns(Element table)
  {
    List<String> columns = new ArrayList<>();
    for (Element column : elements(table, "column"))
    {
      columns.add(column.getAttribute("name"));
    }
    return columns;
  }

  private static String text(Element parent, String name)
  {
    List<Element> found = elements(parent, name);
    return found.isEmpty() ? "" : found.get(0).getTextContent().trim();
  }

  /** The descendant elements of that local name ("*" for all), in document order. */
  private static List<Element> elements(Element parent, String localName)
  {
    NodeList nodes = parent.getElementsByTagNameNS("*", localName);
    List<Element> elements = new ArrayList<>();
    for (int i = 0; i < nodes.getLength(); i++)
    {
      elements.add((Element) nodes.item(i));
    }
    return elements;
  }

  /** Adds a child in its parent's namespace and prefix, with its text (or none) and attribute pairs. */
  private static Element add(Element parent, String name, String text, String... attributes)
  {
    String prefix = parent.getPrefix();
    Element child = parent.getOwnerDocument().createElementNS(parent.getNamespaceURI(),
                                                              prefix == null ? name : prefix + ":" + name);
    if (text != null)
    {
      child.setTextContent(text);
    }
    for (int i = 0; i < attributes.length; i += 2)
    {
      child.setAttribute(attributes[i], attributes[i + 1]);
    }
    parent.appendChild(child);
    return child;
  }

  private static DocumentBuilder builder() throws Exception
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    DocumentBuilder builder = factory.newDocumentBuilder();
    // Reports a text that is not well-formed by the exception alone, without printing it.
    builder.setErrorHandler(new DefaultHandler());
    return builder;
  }

  private static Document parse(String text) throws Exception
  {
    return builder().parse(new InputSource(new StringReader(text)));
  }

  private static Document newDocument(String namespace, String name) throws Exception
  {
    Document document = builder().newDocument();
    document.appendChild(document.createElementNS(namespace, name));
    return document;
  }

  private static String serialize(Document document) throws Exception
  {
    // Whitespace between the elements of a parsed template is dropped, so that the indentation is
    // the transformer's alone.
    NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath()
      .evaluate("//text()[normalize-space()='']", document, XPathConstants.NODESET);
    for (int i = 0; i < blanks.getLength(); i++)
    {
      blanks.item(i).getParentNode().removeChild(blanks.item(i));
    }
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    StringWriter text = new StringWriter();
    transformer.transform(new DOMSource(document), new StreamResult(text));
    return text.toString();
  }
}
