/*
 * Runs the feature-processing thread outside any panel. One test presses the progress dialog's
 * Cancel before the run and checks that the results dialog has one line per feature. The other
 * points the controller at an address whose port is out of range and checks that the progress
 * dialog is disposed.
 */
package oracle.spatial.wfs.applet.control;

import static org.junit.Assert.assertNotNull;

import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JLabel;

import oracle.spatial.wfs.applet.ConsoleTestCase;
import oracle.spatial.wfs.applet.gui.LoadingDialog;
import oracle.spatial.wfs.beans.Feature;

import org.junit.Test;

public class ProcessFeaturesThreadTest extends ConsoleTestCase
{
  @Test
  public void eachCanceledFeatureHasItsOwnStatusLine() throws Exception
  {
    LoadingDialog progressDialog = onEdt(() -> new LoadingDialog(null, true, true));
    ProcessFeaturesThread thread = new ProcessFeaturesThread(controller(), progressDialog,
        Arrays.asList(new Feature("RIVERS"), new Feature("LAKES"), new Feature("PARKS")));

    click(progressDialog, "Cancel");
    // Lets the queued click run before the run starts.
    onEdt(() -> null);
    // Cancel was clicked before execute, so all three features report being canceled by the user.
    thread.execute();

    // Waiting for the last feature's line finds the results dialog; the other two lines are then
    // looked up in that same dialog.
    JDialog results = dialog("PARKS: canceled by the user");
    assertNotNull(find(results, JLabel.class, "RIVERS: canceled by the user"));
    assertNotNull(find(results, JLabel.class, "LAKES: canceled by the user"));
    click(results, "OK");
  }

  @Test
  public void aFailedRunClosesTheProgressDialog() throws Exception
  {
    AppletController controller = new AppletController(null);
    // A port out of range makes the publish request throw.
    controller.setBaseURL("http://127.0.0.1:99999/SpatialWS/");
    LoadingDialog progressDialog = onEdt(() -> new LoadingDialog(null, true, false));
    onEdt(() -> {
      progressDialog.showDialog();
      return null;
    });
    new ProcessFeaturesThread(controller, progressDialog, Arrays.asList(new Feature("RIVERS"))).execute();

    // isDisplayable turns false once the dialog is disposed, not merely hidden.
    waitFor("the progress dialog to close", () -> !progressDialog.isDisplayable());
  }
}
