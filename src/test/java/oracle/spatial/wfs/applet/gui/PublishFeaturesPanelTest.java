/*
 * Walks the publish wizard: tables are chosen in the available list, moved with the > button,
 * reviewed one by one in a dialog and sent with Finish. One test publishes two features, one
 * refused for a duplicate feature name, and checks the reload of the list. The other checks the
 * blank-field and unreadable-file errors and that Cancel sends nothing.
 */
package oracle.spatial.wfs.applet.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import oracle.spatial.wfs.applet.ConsoleTestCase;
import oracle.spatial.wfs.beans.Feature;

import org.junit.Test;

public class PublishFeaturesPanelTest extends ConsoleTestCase
{
  private PublishFeaturesPanel panel;
  private JList<?> available;

  /** Opens the panel, moves the tables at these places to the review list and reviews them. */
  private void review(int... tables) throws Exception
  {
    panel = (PublishFeaturesPanel) open("publishFeatures").getContentPane().getComponent(0);
    available = find(panel, JList.class, null);
    waitFor("the available tables", () -> available.getModel().getSize() == 4);
    onEdt(() -> {
      available.setSelectedIndices(tables);
      // The click is dispatched after the selection so that the list's mouse handling runs as it
      // would for a user.
      available.dispatchEvent(new MouseEvent(available, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
      return null;
    });
    click(panel, ">");
    click(panel, "Review Tables");
  }

  /** Fills the wizard's text fields in their order: namespace URL, alias, feature name, columns, file. */
  private static void fill(JDialog wizard, String... texts) throws Exception
  {
    onEdt(() -> {
      List<JTextField> fields = findAll(wizard, JTextField.class, null);
      for (int i = 0; i < texts.length; i++)
      {
        // Fields are filled from the first on; fewer texts than fields leave the later fields as
        // they are.
        fields.get(i).setText(texts[i]);
      }
      return null;
    });
  }

  @Test
  public void publishesTheReviewedFeaturesAndReloads() throws Exception
  {
    // Entries 2 and 3 are RIVERS and PARKS_V, as the wizard's titles show.
    review(2, 3);
    JDialog wizard = dialog("Feature 1 of 2: GIS.RIVERS");
    // RIVERS is given the feature name ROADS, which a table already uses, so the server refuses
    // it.
    fill(wizard, "http://example.com/water", "water", "ROADS");
    click(wizard, "Next >");
    dialog("Feature 2 of 2: GIS.PARKS_V");
    // A description file of multi-byte characters is sent whole.
    File description = File.createTempFile("parks", ".xsd");
    description.deleteOnExit();
    Files.write(description.toPath(), "<!-- Parks: Gärten, Forêts -->\n<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"/>"
        .getBytes(StandardCharsets.UTF_8));
    // PARKS_V gets its own columns and description file, and the checkbox is then cleared so that
    // this file is used instead of the default.
    fill(wizard, "http://example.com/gis", "gis", "PARKS", "PARK_ID,OPENED", description.getPath());
    onEdt(() -> {
      find(wizard, JCheckBox.class, "use default description file").setSelected(false);
      return null;
    });
    click(wizard, "Finish");

    // The results dialog has one line per feature: PARKS published, and the ROADS line carrying
    // the server's refusal.
    JDialog results = dialog("PARKS: published");
    assertNotNull(find(results, JLabel.class, "ROADS: Feature name ROADS is already used by table GIS.ROADS"));
    click(results, "OK");

    // The reload is done when the fourth entry shows as published; it is then named PARKS, while
    // RIVERS at index 2 stays unpublished.
    waitFor("the reload", () -> available.getModel().getSize() == 4
        && ((Feature) available.getModel().getElementAt(3)).isPublished());
    assertEquals("PARKS", available.getModel().getElementAt(3).toString());
    assertFalse(((Feature) available.getModel().getElementAt(2)).isPublished());
  }

  @Test
  public void showsTheValidationErrorsAndSendsNothing() throws Exception
  {
    review(2);
    JDialog wizard = dialog("Feature 1 of 1: GIS.RIVERS");
    // Finish with the fields blank shows the blank namespace and blank alias errors together in
    // one dialog.
    click(wizard, "Finish");
    JDialog errors = dialog("Namespace cannot be left blank. Provide a valid namespace URL.");
    assertNotNull(find(errors, JLabel.class, "Alias cannot be left blank. Provide a valid alias name."));
    click(errors, "OK");

    // The description path does not exist, so Finish fails on reading the file and the wizard
    // stays open.
    fill(wizard, "http://example.com/water", "water", "RIVERS", "ID,NAME", "/nonexistent/rivers.xsd");
    onEdt(() -> {
      find(wizard, JCheckBox.class, "use default description file").setSelected(false);
      return null;
    });
    click(wizard, "Finish");
    click(dialog("There was an error reading the description file. Please review."), "OK");
    assertTrue(onEdt(wizard::isShowing));
    click(wizard, "Cancel");

    waitFor("the wizard to close", () -> !wizard.isShowing());
    // Cancel must leave the server's published list unchanged; PARKS is dropped from the string
    // because the other test, sharing the class's server, may have published it first.
    assertEquals("[ROADS, CITIES]", controller().getPublishedFeatures().toString().replace(", PARKS", ""));
  }
}
