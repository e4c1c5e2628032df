/*
 * Shows one WFS request as editable XML text, with a submit button driven by an Action supplied by
 * the caller. setRequestText(String[]) stores the request in one or more variants and shows the
 * first. The version combo, enabled only when more than one variant is given, swaps the text area
 * between them. The request URL is only held for callers to read back, and getRequestText returns
 * whatever the text area holds, user edits included.
 */
package oracle.spatial.wfs.applet.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import oracle.spatial.wfs.applet.util.Constants;

public class RequestPanel extends JPanel {

    private static final Logger logger = Logger.getLogger(RequestPanel.class.getName());
    /**
     * Stored and returned unchanged; nothing in this panel reads it.
     */
    private String              requestURL;
    /**
     * Index 0 is shown when WFS 1.0.0 is selected, and index 1 for any other selection.
     */
    private String[]            requestArray;
    private static final long   serialVersionUID = 448892016685160750L;
    private JScrollPane         jScrollPane1;
    private JTextArea           requestText;
    private JButton             submitButton;
    private JComboBox<String>          versionComboBox;

    public RequestPanel(Action action) {

        initComponents();
        versionComboBox.setFont(Constants.getFont());
        // Stays disabled until setRequestText(String[]) receives at least two variants, so the
        // user cannot reach the listener below with a shorter array.
        versionComboBox.setEnabled(false);

        versionComboBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent event) {

                // A selection change also fires a DESELECTED event for the old item; skipping that
                // event keeps the text from being set twice.
                if (event.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }

                if (event.getItem().equals("WFS 1.0.0")) {
                    setRequestText(requestArray[0]);
                } else {
                    setRequestText(requestArray[1]);
                }
            }
        });

        // setAction makes the Action handle clicks and take over button properties such as the
        // text, so the Submit label from initComponents may be replaced.
        submitButton.setAction(action);
        submitButton.setFont(Constants.getFont());

        // Overrides the Courier New font set in initComponents.
        requestText.setFont(Constants.getMonospacedFont());
    }

    public void setRequestURL(String requestURL) {

        this.requestURL = requestURL;
    }

    public String getRequestURL() {

        return requestURL;
    }

    public void setRequestText(String requestText) {

        this.requestText.setText(requestText);
    }

    public void setRequestText(String[] requestArray) {

        // Checked only when assertions are enabled; an empty array still fails on the index below.
        assert requestArray != null;

        this.requestArray = requestArray;

        setRequestText(this.requestArray[0]);
        // The combo goes back to the first variant, which the text now shows.
        versionComboBox.setSelectedIndex(0);
        
        // A single variant disables the combo again.
        versionComboBox.setEnabled(this.requestArray.length > 1);
    }

    public String getRequestText() {

        return requestText.getText();
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code "> 
    private void initComponents() {// GEN-BEGIN:initComponents

        jScrollPane1 = new JScrollPane();
        requestText = new JTextArea();
        submitButton = new JButton();
        versionComboBox = new JComboBox<>();

        setBackground(new Color(166, 179, 203));

        requestText.setColumns(20);
        requestText.setFont(new Font("Courier New", Font.PLAIN, 13));
        requestText.setRows(5);
        requestText.setToolTipText("Request XML");
        jScrollPane1.setViewportView(requestText);

        submitButton.setText("Submit");
        submitButton.setAlignmentX(0.5F);
        submitButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        // The listener compares against these strings, so the first must stay exactly WFS 1.0.0
        // for requestArray[0] to be chosen.
        versionComboBox.setModel(new DefaultComboBoxModel<String>(
                new String[]{"WFS 1.0.0", "WFS 1.1.0"}));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(versionComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(submitButton)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                .addGap(11, 11, 11)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(submitButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(versionComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents
}
