/*
 * Writes the server's available features to XML under a publishInfo root and reads them back,
 * checking that each compared field survives the round trip in the same order.
 */
package oracle.spatial.wfs.applet.xml;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import oracle.spatial.wfs.applet.ConsoleTestCase;
import oracle.spatial.wfs.beans.Feature;

import org.junit.Test;

public class XMLUtilTest extends ConsoleTestCase
{
  @Test
  public void featuresWrittenToXMLReadBackTheSame()
  {
    ArrayList<Feature> features = new ArrayList<Feature>(controller().getAvailableFeatures());
    // The third feature gets a namespace URL and an unpublish action, so the round trip also
    // carries values set in code, not only those read from the server.
    features.get(2).setNamespaceURL("http://example.com/water");
    features.get(2).setAction("unpublish");

    String xml = XMLUtil.getXMLStringFromFeatures(features, "publishInfo");
    List<Feature> readBack = XMLUtil.getFeatureList(XMLUtil.parseString(xml));

    // The root element takes the name passed to getXMLStringFromFeatures.
    assertEquals("publishInfo", XMLUtil.parseString(xml).getTagName());
    assertEquals(features.size(), readBack.size());
    for (int i = 0; i < features.size(); i++)
    {
      Feature feature = features.get(i);
      Feature read = readBack.get(i);
      assertEquals(feature.getAction(), read.getAction());
      assertEquals(feature.getSrid(), read.getSrid());
      assertEquals(feature.getTableOwner(), read.getTableOwner());
      assertEquals(feature.getNamespaceURL(), read.getNamespaceURL());
      assertEquals(feature.getNamespaceAlias(), read.getNamespaceAlias());
      assertEquals(feature.getFeatureTypeName(), read.getFeatureTypeName());
      assertEquals(feature.getSpatialColumnName(), read.getSpatialColumnName());
      assertEquals(feature.getTableName(), read.getTableName());
      assertEquals(feature.getObjectType(), read.getObjectType());
      assertEquals(feature.getColumnInfo(), read.getColumnInfo());
    }
  }
}
