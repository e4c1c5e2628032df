/*
 * Edits the configuration file in the panel, saves it with a server restart and checks that the
 * server now holds the change. It then saves malformed XML and checks the error dialog, the
 * still-enabled save button, and that the server kept the earlier text.
 */
package oracle.spatial.wfs.applet.gui;

import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JTextArea;

import oracle.spatial.wfs.applet.ConsoleTestCase;

import org.junit.Test;

public class ConfigurationFilePanelTest extends ConsoleTestCase
{
  @Test
  public void editsSavesAndRestartsAndShowsARefusedSave() throws Exception
  {
    ConfigurationFilePanel panel = (ConfigurationFilePanel) open("configFile").getContentPane().getComponent(0);
    JTextArea text = find(panel, JTextArea.class, null);
    JButton save = find(panel, JButton.class, "Save changes");
    // The save button is disabled after a load and enabled after the text changes, as the later
    // waits show.
    waitFor("the configuration file", () -> text.getText().contains("<logging level=\"INFO\"/>") && !save.isEnabled());

    onEdt(() -> {
      text.setText(text.getText().replace("INFO", "FINE"));
      return null;
    });
    click(panel, "Save changes");
    click(dialog("Do you want to restart the server?"), "Yes");
    click(dialog("Server restarted"), "OK");
    waitFor("the save button to be disabled", () -> !save.isEnabled());
    assertTrue(controller().getConfigurationFile().contains("<logging level=\"FINE\"/>"));

    onEdt(() -> {
      // An unclosed root element, which the save refuses.
      text.setText("<WFSConfig>");
      return null;
    });
    click(panel, "Save changes");
    click(dialog("Error saving configuration file."), "OK");
    waitFor("the save button to stay enabled", () -> save.isEnabled());
    assertTrue(controller().getConfigurationFile().contains("FINE"));
  }
}
