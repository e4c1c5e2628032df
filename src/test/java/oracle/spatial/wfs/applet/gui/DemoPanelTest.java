/*
 * Drives the demo panel: its list of features, the eight request tabs shown for a selected entry
 * in each WFS version, submitting requests and reading the reply dialog, and how a GetCapabilities
 * reply adds the feature types it lists to the list. A list entry is chosen by setting the index
 * and also dispatching a click, and all Swing access runs on the event thread.
 */
package oracle.spatial.wfs.applet.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import oracle.spatial.wfs.applet.ConsoleTestCase;
import oracle.spatial.wfs.applet.xml.XMLUtil;

import org.junit.Test;

public class DemoPanelTest extends ConsoleTestCase
{
  private DemoPanel panel;
  private JList<?> list;

  private void openDemo() throws Exception
  {
    panel = (DemoPanel) open("demo").getContentPane().getComponent(0);
    list = find(panel, JList.class, null);
    // Three entries: All features and the two published features.
    waitFor("the published features", () -> list.getModel().getSize() == 3);
  }

  /** Clicks the entry of the list and returns the request tabs that it shows. */
  private JTabbedPane select(int index) throws Exception
  {
    return onEdt(() -> {
      list.setSelectedIndex(index);
      // A single MOUSE_CLICKED event at (5,5) follows the selection, so the list's mouse handling
      // also runs.
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
      // The tabs are looked up under the split pane's right component, where the selected entry's
      // requests are shown.
      return find((JPanel) find(panel, JSplitPane.class, null).getRightComponent(), JTabbedPane.class, null);
    });
  }

  /** Shows the request of that version in the panel and returns its text. */
  private static String request(RequestPanel request, String version) throws Exception
  {
    return onEdt(() -> {
      // Choosing the version in the combo box switches the text that getRequestText returns.
      find(request, JComboBox.class, null).setSelectedItem(version);
      return request.getRequestText();
    });
  }

  /** Submits the panel's request and returns the reply that the dialog shows, closing the dialog. */
  private static String submit(RequestPanel request) throws Exception
  {
    click(request, "Submit");
    // The reply dialog is found by its label text; its text area holds the reply.
    JDialog reply = dialog("Response for input request:");
    String text = onEdt(() -> find(reply, JTextArea.class, null).getText());
    click(reply, "Close");
    return text;
  }

  @Test
  public void showsTheFilledRequestsOfEachFeatureAndSubmitsThem() throws Exception
  {
    openDemo();
    assertEquals("All features", list.getModel().getElementAt(0).toString());
    assertEquals("ROADS", list.getModel().getElementAt(1).toString());
    assertEquals("CITIES", list.getModel().getElementAt(2).toString());

    JTabbedPane tabs = select(1);
    assertEquals(8, tabs.getTabCount());
    for (int i = 0; i < tabs.getTabCount(); i++)
    {
      RequestPanel request = (RequestPanel) tabs.getComponentAt(i);
      for (String version : new String[] { "WFS 1.1.0", "WFS 1.0.0" })
      {
        String text = request(request, version);
        // Each tab's request must parse as XML in both versions, with no text holding _WFS_ and
        // with the version digits present; for "WFS 1.1.0", substring(4) gives "1.1.0".
        assertNotNull(tabs.getTitleAt(i) + " " + version, XMLUtil.parseString(text));
        assertFalse(text.contains("_WFS_"));
        assertTrue(text.contains(version.substring(4)));
      }
    }
    // Tab 2 is the GetFeature request; its 1.0.0 text names the type, the first property columns,
    // the geometry property path and a box of coordinates.
    String getFeature = request((RequestPanel) tabs.getComponentAt(2), "WFS 1.0.0");
    assertTrue(getFeature.contains("<Query typeName=\"gis:ROADS\">"));
    assertTrue(getFeature.contains("<ogc:PropertyName>gis:ID</ogc:PropertyName><ogc:PropertyName>gis:NAME"));
    assertTrue(getFeature.contains("<ogc:PropertyName>gis:ROADS/gis:GEOM</ogc:PropertyName>"));
    assertTrue(getFeature.contains("<gml:coordinates>20.0,-130.0 50.0,-50.0</gml:coordinates>"));

    // Tab 1 replies with the schema of ROADS and tab 2 with a GetFeature response.
    assertTrue(submit((RequestPanel) tabs.getComponentAt(1)).contains("<xsd:complexType name=\"ROADSType\">"));
    assertTrue(submit((RequestPanel) tabs.getComponentAt(2)).contains("<wfs:GetFeatureResponse"));
  }

  @Test
  public void aCapabilitiesReplyAddsItsFeatureTypes() throws Exception
  {
    openDemo();
    RequestPanel getCapabilities = (RequestPanel) select(0).getComponentAt(0);
    assertTrue(submit(getCapabilities).contains("<WFS_Capabilities"));
    // A 1.0.0 GetCapabilities reply grows the list from three to five entries, the last being
    // CITIES.
    waitFor("the 1.0.0 feature types", () -> list.getModel().getSize() == 5);
    assertEquals("CITIES", list.getModel().getElementAt(4).toString());

    JTabbedPane tabs = select(3);
    assertEquals(8, tabs.getTabCount());
    for (int i = 0; i < tabs.getTabCount(); i++)
    {
      // Each tab of an entry added from a capabilities reply sends to the servlet under the
      // server's base URL.
      assertEquals(server.getBaseURL() + "SpatialWSXmlServlet", ((RequestPanel) tabs.getComponentAt(i)).getRequestURL());
    }
    assertTrue(request((RequestPanel) tabs.getComponentAt(1), "WFS 1.1.0")
        .contains("xmlns:gis=\"http://example.com/gis\""));

    select(0);
    // Selecting entry 0 again and choosing 1.1.0 makes the next submit a 1.1.0 GetCapabilities,
    // whose reply adds two more entries, seven in all.
    request(getCapabilities, "WFS 1.1.0");
    assertTrue(submit(getCapabilities).contains("<wfs:WFS_Capabilities"));
    waitFor("the 1.1.0 feature types", () -> list.getModel().getSize() == 7);
    assertEquals("ROADS", list.getModel().getElementAt(5).toString());
  }

  @Test
  public void aSingleRequestVariantDisablesTheVersionChoice() throws Exception
  {
    JComboBox<?> versions = onEdt(() -> {
      RequestPanel request = new RequestPanel(null);
      // Setting two variants and then one checks that the version box ends disabled with a single
      // variant, whatever the earlier call left.
      request.setRequestText(new String[] { "<GetCapabilities version=\"1.0.0\"/>", "<GetCapabilities/>" });
      request.setRequestText(new String[] { "<GetFeature/>" });
      return find(request, JComboBox.class, null);
    });
    assertFalse(versions.isEnabled());
  }
}
