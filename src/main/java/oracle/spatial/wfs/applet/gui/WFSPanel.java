/*
 * Base panel that loads its data off the event thread while a loading dialog is shown. loadData
 * creates a worker that delegates to the overridable doInBackground and done hooks. Subclasses
 * read the finished result through get(), which reads the worker stored in sw. Subclasses choose T
 * as the type of the loaded data.
 */
package oracle.spatial.wfs.applet.gui;

import java.awt.Window;
import java.util.concurrent.ExecutionException;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import oracle.spatial.wfs.applet.control.AppletController;

public class WFSPanel<T> extends JPanel {

   private static final long serialVersionUID = -1486547581643853926L;
   protected AppletController controller;
   /**
    * Holds the most recent loadData worker. It is null until loadData runs, so get() must not be
    * called before then.
    */
   private SwingWorker<T, Void> sw;

   @SuppressWarnings("unused")
   private WFSPanel() {
      initComponents();
   }

   public WFSPanel(AppletController controller) {
      this.controller = controller;
      initComponents();
   }

   private void initComponents() {

      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGap(0, 400, Short.MAX_VALUE));
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGap(0, 300, Short.MAX_VALUE));
   }

   public void loadData() {
      // Must run on the event thread because it builds and shows Swing components.
      assert SwingUtilities.isEventDispatchThread() : "WFSPanel.loadData() is called outside EDT";
      
      Window window = (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
      final LoadingDialog dialog = new LoadingDialog(window, false, false);
      
      dialog.setProgressStatus("Loading data...");
      
      sw = new SwingWorker<T, Void>() {

         @Override
         protected T doInBackground() throws Exception {
            return WFSPanel.this.doInBackground();
         }

         @Override
         protected void done() {
           // The subclass hook runs first, on the event thread, and the dialog is hidden only
           // afterwards.
           WFSPanel.this.done();
           dialog.hideDialog();      
         }
      };

      sw.execute();
      dialog.showDialog();
   }
   
   /**
    * This method is called from the background worker thread. See SwingWorker class for
    * more information.
    *
    * @return the loaded data
    * @throws Exception if loading fails
    */
   protected T doInBackground() throws Exception {
      // Default loads nothing; subclasses override it with the blocking work.
      return null;
   }
   
   protected final T get() throws InterruptedException, ExecutionException {
      return sw.get();
   }
   
   /**
    * This method is called when the task has been completed. See SwingWorker class for more
    * information.
    */
   protected void done() {   
   }

}
