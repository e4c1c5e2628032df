/*
 * Checks how features are read from a console reply and how a feature words its publish status.
 * The first feature of the reply fills each field; the second leaves most out, showing the
 * defaults: an action taken from the published flag, empty texts, and no column names for an empty
 * cmStr.
 */
package oracle.spatial.wfs.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import oracle.spatial.wfs.applet.xml.XMLUtil;

import org.junit.Test;

public class FeatureTest
{
  @Test
  public void readsTheFeaturesOfAConsoleReply()
  {
    // cmStr holds the column names, and the spaces around each name are trimmed when they are
    // split.
    List<Feature> features = XMLUtil.getFeatureList(XMLUtil.parseString(
      "<features><feature action=\"publish\" srid=\"8307\" published=\"false\"><owner>GIS</owner>"
      + "<namespaceURL>http://example.com/gis</namespaceURL><namespaceAlias>gis</namespaceAlias>"
      + "<featureName>MAIN_ROADS</featureName><spatialColumnName>GEOM</spatialColumnName>"
      + "<tableName>ROADS</tableName><objectType>TABLE</objectType><cmStr>ID, NAME ,LANES</cmStr></feature>"
      + "<feature published=\"true\"><featureName>CITIES</featureName><cmStr/></feature></features>"));

    Feature roads = features.get(0);
    assertEquals("publish", roads.getAction());
    assertEquals("8307", roads.getSrid());
    assertFalse(roads.isPublished());
    assertEquals("GIS", roads.getTableOwner());
    assertEquals("http://example.com/gis", roads.getNamespaceURL());
    assertEquals("gis", roads.getNamespaceAlias());
    // toString gives the feature name, MAIN_ROADS, not the table name.
    assertEquals("MAIN_ROADS", roads.toString());
    assertEquals("GEOM", roads.getSpatialColumnName());
    assertEquals("ROADS", roads.getTableName());
    assertEquals("TABLE", roads.getObjectType());
    assertArrayEquals(new String[] { "ID", "NAME", "LANES" }, roads.getColumnNames());
    // With no description file in the reply, the default one is used and the file name is empty.
    assertTrue(roads.useDefaultDescriptionFile());
    assertEquals("", roads.getDescriptionFile());

    // Without an action, a published feature is to be unpublished; its missing texts are empty.
    Feature cities = features.get(1);
    assertTrue(cities.isPublished());
    assertEquals("unpublish", cities.getAction());
    assertEquals("", cities.getNamespaceURL());
    assertNull(cities.getColumnNames());
  }

  @Test
  public void publishStatusNamesTheFeatureAndTheOutcome()
  {
    Feature feature = new Feature("ROADS");
    // A feature built from a name alone reports SUCCESS as published, and after
    // setAction("unpublish") as unpublished; USER_CANCEL reads as canceled, and any other response
    // text is shown as given after the name.
    feature.setServerResponse("SUCCESS");
    assertEquals("ROADS: published", feature.getPublishStatus());
    feature.setAction("unpublish");
    assertEquals("ROADS: unpublished", feature.getPublishStatus());
    feature.setServerResponse("USER_CANCEL");
    assertEquals("ROADS: canceled by the user", feature.getPublishStatus());
    feature.setServerResponse("Unknown table GIS.ROADS");
    assertEquals("ROADS: Unknown table GIS.ROADS", feature.getPublishStatus());
  }
}
