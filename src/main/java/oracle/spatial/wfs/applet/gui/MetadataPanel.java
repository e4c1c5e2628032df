/*
 * Shows the server's spatial objects and their columns. As a WFSPanel, it fetches the metadata
 * document from the controller in doInBackground and, in done, reads it into an
 * ObjectMetaDataTableModel for the objects table. Selecting a row of the objects table shows that
 * object's ColumnMetaDataTableModel in the columns table below it. A failed load, or a reply that
 * is not XML, is logged and leaves both tables empty.
 */
package oracle.spatial.wfs.applet.gui;

import java.util.logging.Level;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.spatial.wfs.applet.control.AppletController;
import oracle.spatial.wfs.applet.util.Constants;
import oracle.spatial.wfs.applet.util.ObjectMetaDataTableModel;
import oracle.spatial.wfs.applet.xml.XMLUtil;

import org.w3c.dom.Element;

public class MetadataPanel extends WFSPanel<String> {

    private static final long serialVersionUID = -2740921875064155232L;
    private final static java.util.logging.Logger logger =
        java.util.logging.Logger.getLogger(MetadataPanel.class.getName());
    /**
     * Empty until the metadata is loaded; its row i holds the object whose columns
     * getColumnsMetaData(i) returns.
     */
    private ObjectMetaDataTableModel objectsModel = new ObjectMetaDataTableModel();
    private javax.swing.JTable columnsTable;
    private javax.swing.JLabel headerLabel;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTable objectsTable;

    public MetadataPanel(AppletController controller) {
        super(controller);
        initComponents();
        initPanel();
    }

    @Override
    protected String doInBackground() throws Exception {
        return controller.getMetaDataInformation();
    }

    @Override
    protected void done() {
        String metadata;
        try {
            metadata = get();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Unable to retrieve metadata:", e);
            return;
        }
        // parseString logs and returns null for a reply that is not XML, such as an error text.
        Element metadataElement = XMLUtil.parseString(metadata);
        if (metadataElement == null) {
            logger.log(Level.SEVERE, "Unable to read metadata: {0}", metadata);
            return;
        }
        objectsModel = new ObjectMetaDataTableModel(metadataElement);
        objectsTable.setModel(objectsModel);
    }

    private void initPanel() {
        headerLabel.setFont(Constants.getFont());
        objectsTable.setFont(Constants.getFont());
        columnsTable.setFont(Constants.getFont());

        objectsTable.setModel(objectsModel);
        // One object at a time, so the columns table always belongs to the selected row.
        objectsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        objectsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                int row = objectsTable.getSelectedRow();
                if (!e.getValueIsAdjusting() && row >= 0) {
                    columnsTable.setModel(objectsModel.getColumnsMetaData(row));
                }
            }
        });
    }

    /**
     * Creates the header label and the two tables, stacked from top to bottom. Both tables stretch
     * with the panel; the objects table takes the larger share of the height.
     */
    private void initComponents() {

        headerLabel = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        objectsTable = new javax.swing.JTable();
        jScrollPane2 = new javax.swing.JScrollPane();
        columnsTable = new javax.swing.JTable();

        setBackground(new java.awt.Color(255, 255, 255));

        headerLabel.setText("<html>Spatial objects of the server. Select an object to see its columns below.<html>");
        headerLabel.setMinimumSize(new java.awt.Dimension(400, 14));

        jScrollPane1.setViewportView(objectsTable);

        jScrollPane2.setViewportView(columnsTable);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 451, Short.MAX_VALUE).addComponent(headerLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 451, Short.MAX_VALUE).addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 451, Short.MAX_VALUE)).addContainerGap()));
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(headerLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE).addContainerGap()));
    }
}
