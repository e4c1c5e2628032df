/*
 * Shows the server's configuration file in an editable text area and saves edits through the
 * controller. As a WFSPanel, it fetches the text from the controller in doInBackground and puts it
 * into the area in done. Any edit to the text enables the save button, and a save that the
 * controller reports as successful disables it again. The constructor must call initComponents
 * before initPanel, because initPanel sets fonts and attaches listeners on the components that
 * initComponents creates.
 */
package oracle.spatial.wfs.applet.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.spatial.wfs.applet.control.AppletController;
import oracle.spatial.wfs.applet.util.Constants;

public class ConfigurationFilePanel extends WFSPanel<String> {

    private static final long serialVersionUID = 4087101085920334192L;
    private final static java.util.logging.Logger logger =
        java.util.logging.Logger.getLogger(ConfigurationFilePanel.class.getName());
    private javax.swing.JTextArea configFileText;
    private javax.swing.JLabel headerLabel;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton saveChangesButton;

    public ConfigurationFilePanel(AppletController controller) {
        super(controller);
        initComponents();
        initPanel();
    }

    @Override
    protected String doInBackground() throws Exception {
        // Whatever the controller returns here is the value that get() yields in done.
        return controller.getConfigurationFile();
    }

    @Override
    protected void done() {
        String configFile;
        try {
            configFile = get();
        } catch (Exception e) {
            // The error is logged and the method returns early, so the text area keeps its current
            // content and the button its current state.
            logger.log(Level.SEVERE, "Unable to retrieve configFile:", e);
            return;
        }
        configFileText.setText(configFile);
        // Moves the caret to the start so that the view shows the top of the file rather than its
        // end.
        configFileText.setCaretPosition(0);
        // setText fires document events, which enable the button through the listener added in
        // initPanel. The button is therefore disabled again here, so a freshly loaded file counts
        // as unchanged.
        saveChangesButton.setEnabled(false);
    }

    private void initPanel() {
        // Sets the same header text as initComponents, then switches the label, the button and the
        // text area to the shared fonts from Constants.
        headerLabel.setText("<html>Modify the configuration file below " +
                "to reflect your system's properties. Press \"Save changes\" " +
                "when ready. You will be asked to restart your server in order " +
                "to apply the changes.<html>");
        headerLabel.setFont(Constants.getFont());
        
        saveChangesButton.setFont(Constants.getFont());
        
        configFileText.setFont(Constants.getMonospacedFont());
        // Every kind of document change (insert, remove or attribute change) marks the text as
        // modified.
        configFileText.getDocument().addDocumentListener(new DocumentListener() {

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

        saveChangesButton.setFont(Constants.getFont());
        saveChangesButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The button stays enabled when the controller reports that the save failed, so
                // the user can press it again.
                if (controller.saveConfigFile(configFileText.getText())) {
                    saveChangesButton.setEnabled(false);
                }
            }
        });
        // Starts disabled, so nothing can be saved until the first edit.
        saveChangesButton.setEnabled(false);
    }

    /**
     * Creates the header label, the scrollable text area and the save button, and stacks them from
     * top to bottom. The label and the scroll pane stretch with the panel's width, and only the
     * scroll pane grows in height; the button keeps its preferred size.
     */
    private void initComponents() {

        headerLabel = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        configFileText = new javax.swing.JTextArea();
        saveChangesButton = new javax.swing.JButton();

        setBackground(new java.awt.Color(255, 255, 255));

        headerLabel.setText("<html>Modify the configuration file below to reflect your system's properties. Press \"Save changes\" when ready. You will be asked to restart your server in order to apply the changes.<html>");
        headerLabel.setAutoscrolls(true);
        headerLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        headerLabel.setMinimumSize(new java.awt.Dimension(400, 14));

        configFileText.setColumns(20);
        configFileText.setFont(new java.awt.Font("Courier New", java.awt.Font.PLAIN, 13));
        configFileText.setRows(5);
        jScrollPane1.setViewportView(configFileText);

        saveChangesButton.setText("Save changes");
        saveChangesButton.setEnabled(false);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 451, Short.MAX_VALUE).addComponent(headerLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 451, Short.MAX_VALUE).addComponent(saveChangesButton)).addContainerGap()));
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(headerLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(saveChangesButton).addContainerGap()));
    }
}
