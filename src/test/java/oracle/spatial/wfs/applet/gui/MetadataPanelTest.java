/*
 * Opens the metadata panel and checks its two tables: the first lists the database objects and
 * their publish state, and selecting a row fills the second with that object's columns. With
 * missing/ added to the server URL, it waits for the loading dialog to go and checks that both
 * tables stay empty.
 */
package oracle.spatial.wfs.applet.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import oracle.spatial.wfs.applet.ConsoleTestCase;
import oracle.spatial.wfs.applet.WFSConsoleApplet;

import org.junit.Test;

import stubs.AppletHost;

public class MetadataPanelTest extends ConsoleTestCase
{
  /**
   * Joins a row's cells into a bracketed, comma-separated string; each cell is cast to String, so
   * the model must hold strings.
   */
  private static String row(TableModel model, int row)
  {
    String[] cells = new String[model.getColumnCount()];
    for (int column = 0; column < cells.length; column++)
    {
      cells[column] = (String) model.getValueAt(row, column);
    }
    return Arrays.toString(cells);
  }

  @Test
  public void listsTheObjectsAndTheColumnsOfTheSelectedOne() throws Exception
  {
    List<JTable> tables = findAll(open("metadata"), JTable.class, null);
    JTable objects = tables.get(0);
    waitFor("the objects", () -> objects.getRowCount() == 4);
    assertEquals("[ROADS, TABLE, Published, ROADS, 1]", row(objects.getModel(), 0));
    // A view without publish details shows empty strings in its last three columns.
    assertEquals("[PARKS_V, VIEW, , , ]", row(objects.getModel(), 3));

    onEdt(() -> {
      // Selecting the second object fills the column table, which is read straight after, so the
      // selection fills it at once.
      objects.setRowSelectionInterval(1, 1);
      return null;
    });
    TableModel columns = tables.get(1).getModel();
    assertEquals(4, columns.getRowCount());
    assertEquals("[NAME, N, VARCHAR2]", row(columns, 1));
    assertEquals("[LOCATION, Y, SDO_GEOMETRY]", row(columns, 3));
  }

  @Test
  public void aFailedLoadLeavesTheTablesEmpty() throws Exception
  {
    WFSConsoleApplet applet = new WFSConsoleApplet();
    AppletHost.open(applet, "startType=metadata", "serverURL=" + server.getBaseURL() + "missing/");
    // The load counts as ended when both tables exist and no LoadingDialog is showing.
    waitFor("the load to end", () -> findAll(applet, JTable.class, null).size() == 2
        && !Arrays.stream(Window.getWindows()).anyMatch(window -> window instanceof LoadingDialog && window.isShowing()));

    for (JTable table : findAll(applet, JTable.class, null))
    {
      assertEquals(0, table.getRowCount());
    }
  }
}
