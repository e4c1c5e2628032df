/*
 * Checks which panel the console applet puts first in its content pane for each start type, that a
 * start type set in code before init overrides the startType parameter, and that the server
 * address can come from the code base when serverURL is missing. Each test opens the applet
 * through AppletHost against the server that the base class starts for the class, and reads the
 * result on the event thread.
 */
package oracle.spatial.wfs.applet;

import static org.junit.Assert.assertEquals;

import java.awt.Component;

import javax.swing.JList;

import oracle.spatial.wfs.applet.gui.ConfigurationFilePanel;
import oracle.spatial.wfs.applet.gui.DemoPanel;
import oracle.spatial.wfs.applet.gui.MetadataPanel;
import oracle.spatial.wfs.applet.gui.PublishFeaturesPanel;
import oracle.spatial.wfs.applet.gui.WFSCapabilitiesPanel;

import org.junit.Test;

import stubs.AppletHost;

public class WFSConsoleAppletTest extends ConsoleTestCase
{
  /**
   * Reads the class of the content pane's first component on the event thread, where Swing state
   * must be read.
   */
  private static Class<?> panelOf(WFSConsoleApplet applet) throws Exception
  {
    return onEdt(() -> applet.getContentPane().getComponent(0).getClass());
  }

  @Test
  public void eachStartTypeOpensItsPanel() throws Exception
  {
    assertEquals(DemoPanel.class, panelOf(open("demo")));
    assertEquals(ConfigurationFilePanel.class, panelOf(open("configFile")));
    assertEquals(WFSCapabilitiesPanel.class, panelOf(open("wfsCapabilities")));
    assertEquals(PublishFeaturesPanel.class, panelOf(open("publishFeatures")));
    // The start type is matched without regard to case here ("METADATA"), and an unrecognized one
    // falls back to the demo panel, as does no start type at all below.
    assertEquals(MetadataPanel.class, panelOf(open("METADATA")));
    assertEquals(DemoPanel.class, panelOf(open("unknown")));

    WFSConsoleApplet withoutStartType = new WFSConsoleApplet();
    AppletHost.open(withoutStartType, "serverURL=" + server.getBaseURL());
    assertEquals(DemoPanel.class, panelOf(withoutStartType));
  }

  @Test
  public void startTypeSetBeforeInitWinsOverTheParameter() throws Exception
  {
    WFSConsoleApplet applet = new WFSConsoleApplet();
    applet.setStartType("metadata");
    AppletHost.open(applet, "startType=demo", "serverURL=" + server.getBaseURL());
    assertEquals(MetadataPanel.class, panelOf(applet));
  }

  @Test
  public void withoutServerURLTheServerIsFoundFromTheCodeBase() throws Exception
  {
    WFSConsoleApplet applet = new WFSConsoleApplet();
    // Only the code base is given, two levels below the server's base URL; the list fills with
    // four tables only if the applet finds the server address from it.
    AppletHost.open(applet, "startType=publishFeatures", "codebase=" + server.getBaseURL() + "console/applet/");
    Component panel = onEdt(() -> applet.getContentPane().getComponent(0));
    JList<?> available = find((PublishFeaturesPanel) panel, JList.class, null);
    waitFor("the available tables", () -> available.getModel().getSize() == 4);
  }
}
