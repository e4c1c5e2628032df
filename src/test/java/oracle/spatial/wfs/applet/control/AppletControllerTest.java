/*
 * Reads the published features from the test server through a controller like the applet's, and
 * checks their order and the fields of the first one, ROADS.
 */
package oracle.spatial.wfs.applet.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import oracle.spatial.wfs.applet.ConsoleTestCase;
import oracle.spatial.wfs.beans.Feature;

import org.junit.Test;

public class AppletControllerTest extends ConsoleTestCase
{
  @Test
  public void getsThePublishedFeatures()
  {
    List<Feature> features = controller().getPublishedFeatures();

    assertEquals("[ROADS, CITIES]", features.toString());
    Feature roads = features.get(0);
    assertTrue(roads.isPublished());
    assertEquals("unpublish", roads.getAction());
    assertEquals("http://example.com/gis", roads.getNamespaceURL());
    assertEquals("gis", roads.getNamespaceAlias());
    assertEquals("GEOM", roads.getSpatialColumnName());
    // The column info comes back as one comma-joined string with no spaces.
    assertEquals("ID,NAME,LANES", roads.getColumnInfo());
  }
}
