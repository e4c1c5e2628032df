/*
 * Opens the capabilities panel with versions 1.0.0 and 1.1.0, checks that it loads the 1.0.0
 * template and switches to 1.1.0 from the combo box, saves an edit that the server then returns,
 * and loads the default 1.1.0 template back after confirming.
 */
package oracle.spatial.wfs.applet.gui;

import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JTextArea;

import oracle.spatial.wfs.applet.ConsoleTestCase;

import org.junit.Test;

public class WFSCapabilitiesPanelTest extends ConsoleTestCase
{
  @Test
  public void loadsSwitchesSavesAndLoadsTheDefaultTemplate() throws Exception
  {
    // The version parameter lists both versions, comma-separated; the first one is loaded at
    // start.
    WFSCapabilitiesPanel panel = (WFSCapabilitiesPanel) open("wfsCapabilities", "version=1.0.0, 1.1.0")
        .getContentPane().getComponent(0);
    JTextArea text = find(panel, JTextArea.class, null);
    waitFor("the 1.0.0 template", () -> text.getText().contains("<WFS_Capabilities version=\"1.0.0\""));

    onEdt(() -> {
      find(panel, JComboBox.class, null).setSelectedItem("WFS 1.1.0");
      return null;
    });
    waitFor("the 1.1.0 template", () -> text.getText().contains("<wfs:WFS_Capabilities version=\"1.1.0\""));

    onEdt(() -> {
      text.setText(text.getText().replace("Spatial Web Feature Service", "Roads of the county"));
      return null;
    });
    click(panel, "Save changes");
    click(dialog("Capabilities Template version 1.1.0 updated"), "OK");
    // Read through a separate controller, so the check is of what the server stored.
    assertTrue(controller().getCapabilitiesFile("1.1.0").contains("Roads of the county"));

    click(panel, "Load default...");
    click(dialog("Do you want to load the Capabilities template file?"), "Yes");
    waitFor("the default 1.1.0 template", () -> text.getText().contains("Spatial Web Feature Service")
        && text.getText().contains("version=\"1.1.0\""));
  }
}
