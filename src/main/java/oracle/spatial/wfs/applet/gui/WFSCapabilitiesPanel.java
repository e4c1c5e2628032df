/*
 * Shows and edits a WFS capabilities template as text, one version at a time. The constructor
 * builds the widgets, then initPanel fills the version list and wires the listeners. Choosing a
 * version fetches that version's text from the controller on a worker thread, and processResponse
 * puts it in the text area. Any edit enables the save button, which sends the text and the chosen
 * version back to the controller. When loadData is called on this panel, the inherited worker uses
 * doInBackground and done below.
 */
package oracle.spatial.wfs.applet.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.spatial.wfs.applet.control.AppletController;
import oracle.spatial.wfs.applet.util.Constants;

/**
 * Panel to edit Capabilities file.
 */
public class WFSCapabilitiesPanel extends WFSPanel<String> {
   private static final long serialVersionUID   = 2045333757971572733L;
   /**
    * Put before each version in the combo box and stripped again by getVersion, so items read like
    * "WFS 1.1.0".
    */
   private static final String VERSION_PREFIX   = "WFS ";
   private static final Logger logger           = Logger.getLogger(WFSCapabilitiesPanel.class.getName());
   private JTextArea capabilitiesFileText;
   private JLabel headerLabel;
   private JScrollPane jScrollPane1;
   private JButton loadDefaultButton;
   private JButton saveChangesButton;
   private JComboBox versionComboBox;
   
   /**
    * Creates new form WFSCapabilitiesPanel.
    * 
    * @param controller controller to control panels.
    * @param versions   versions supported (comma separated).
    */
   public WFSCapabilitiesPanel(AppletController controller, String versions) {
      super(controller);
      
      // Set default
      if (Constants.isEmptyString(versions)) {
         // A null or blank argument falls back to the single version 1.1.0, so the combo box still
         // gets an item.
         versions = "1.1.0";
      }   
      
      // initComponents must run first because initPanel configures the widgets it creates.
      initComponents();
      initPanel(versions);
   }

   // Invoked by the SwingWorker class
   @Override
   protected String doInBackground() throws Exception {
      // Runs off the event thread, both for the inherited loadData worker and for the
      // per-selection worker started in initPanel.
      return controller.getCapabilitiesFile(getVersion());
   }
   
   public String getVersion() {
      // Strips the prefix, so "WFS 1.1.0" becomes "1.1.0". It needs a selected item, which the
      // first addItem in initPanel provides.
      return versionComboBox.getSelectedItem().toString().substring(VERSION_PREFIX.length());
   }
         
   @Override
   protected void done() {
      String response = null;
      try {
         // Returns the result of the worker started by loadData. On failure the error is logged
         // and the text area keeps its current contents.
         response = get();
      } catch (Exception e) {
         logger.log(Level.SEVERE, "Unable to retrieve CapabilitiesFile:", e);
         return;
      }
      
      processResponse(response);
   }

   private void processResponse(String response) {
      setCapabilitiesFile(response);
      // Setting the text fires the document listener, which enables the save button. Disabling it
      // afterwards makes a freshly loaded template count as unchanged.
      saveChangesButton.setEnabled(false);
   }
   
   private void initPanel(String versions) {
      
      // Each comma-separated entry is trimmed and prefixed, so "1.0.0, 1.1.0" gives the items "WFS
      // 1.0.0" and "WFS 1.1.0".
      String[] versionsList = versions.split(",");
      for (String version : versionsList) {
         String versionTxt = VERSION_PREFIX + version.trim();
         // The first item becomes selected as it is added. The item listener does not exist yet,
         // so no fetch starts here.
         versionComboBox.addItem(versionTxt);
      }
      
      versionComboBox.addItemListener(new ItemListener() {
         @Override
         public void itemStateChanged(ItemEvent e) {
            // A change of selection fires DESELECTED for the old item and SELECTED for the new
            // one. Only the latter starts a fetch, so each change loads once.
            if (e.getStateChange() == ItemEvent.DESELECTED) {
               return;
            }
            
            // A fresh worker per selection, separate from the inherited loadData worker and shown
            // without a loading dialog. Its get() refers to this worker, not to the panel's.
            new SwingWorker<String, Void>() {
               @Override
               protected String doInBackground() throws Exception {
                  return WFSCapabilitiesPanel.this.doInBackground();
               }

               @Override
               protected void done() {
                  String response = null;
                  try {
                     response = get();
                  } catch (Exception ex) {
                     logger.log(Level.SEVERE, "Unable to retrieve CapabilitiesFile:", ex);
                     return;
                  }
                  // A reply that arrives after another version was chosen is dropped.
                  if (!e.getItem().equals(versionComboBox.getSelectedItem())) {
                     return;
                  }
                  
                  processResponse(response);
               }
            }.execute();
         }
      });
      
      headerLabel.setFont(Constants.getFont());
      // Replaces the Courier New font set in initComponents, because this runs after it.
      capabilitiesFileText.setFont(Constants.getMonospacedFont());
      loadDefaultButton.setFont(Constants.getFont());
      saveChangesButton.setFont(Constants.getFont());
      
      // Add document listener
      capabilitiesFileText.getDocument().addDocumentListener(new DocumentListener() {

         @Override
         public void insertUpdate(DocumentEvent e) {
            saveChangesButton.setEnabled(true);
         }

         @Override
         public void removeUpdate(DocumentEvent e) {
            saveChangesButton.setEnabled(true);
         }

         @Override
         public void changedUpdate(DocumentEvent e) {
            saveChangesButton.setEnabled(true);
         }
      });
      
      // The button's behaviour comes from the controller's action, which may also replace the
      // label set in initComponents.
      loadDefaultButton.setAction(controller.getLoadCapabilitiesTemplateAction());
      
      saveChangesButton.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {
            
            // Get version
            String version = getVersion();
            // Save the capabilities file
            boolean isUpdated = controller.saveCapabilitiesFile(capabilitiesFileText.getText(), version);
            
            if (isUpdated) {
               // On success the button stays disabled until the next edit. On failure it stays
               // enabled so the user can retry.
               saveChangesButton.setEnabled(false);
               JOptionPane.showMessageDialog(WFSCapabilitiesPanel.this, "Capabilities Template version " 
                     + version + " updated", "WFS Capabilitites", 
                     JOptionPane.INFORMATION_MESSAGE);
            } else {
               JOptionPane.showMessageDialog(WFSCapabilitiesPanel.this, "Error updating Capabilities Template version "
                     + version, "WFS Capabilities", JOptionPane.ERROR_MESSAGE);
            }
         }
      });
      
      // Starts disabled because nothing has been edited yet.
      saveChangesButton.setEnabled(false);
   }
   
   public void setCapabilitiesFile(String capabilitiesFile) {
      capabilitiesFileText.setText(capabilitiesFile);
      // Moves the caret to the start so the view shows the top of the document.
      capabilitiesFileText.setCaretPosition(0);
   }

   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents() {

      headerLabel = new JLabel();
      jScrollPane1 = new JScrollPane();
      capabilitiesFileText = new JTextArea();
      loadDefaultButton = new JButton();
      saveChangesButton = new JButton();
      versionComboBox = new JComboBox();

      setBackground(new Color(255, 255, 255));

      // The html wrapper lets the label wrap within the width the layout gives it.
      headerLabel.setText("<html>Edit Capabilities file. You can load a default file or load your own.<html>"); // NOI18N

      capabilitiesFileText.setColumns(20);
      capabilitiesFileText.setFont(new Font("Courier New", Font.PLAIN, 13)); // NOI18N
      capabilitiesFileText.setRows(5);
      jScrollPane1.setViewportView(capabilitiesFileText);

      loadDefaultButton.setText("Load default..."); // NOI18N

      saveChangesButton.setText("Save changes"); // NOI18N

      // Horizontally, the combo box is fixed at 80 pixels with the buttons beside it, and the text
      // area and header stretch across the panel. The header's minimum width of 0 lets it shrink
      // and wrap. Vertically, only the scroll pane grows, from a preferred height of 229.
      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
         .addContainerGap()
         .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
         .addComponent(versionComboBox, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
         .addComponent(loadDefaultButton)
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
         .addComponent(saveChangesButton)
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
         .addComponent(jScrollPane1)
         .addComponent(headerLabel, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
         .addContainerGap())
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
         .addContainerGap()
         .addComponent(headerLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
         .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
         .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
         .addComponent(loadDefaultButton)
         .addComponent(saveChangesButton)
         .addComponent(versionComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
         .addContainerGap())
      );
   }
   
   
}
