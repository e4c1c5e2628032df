/*
 * Displays response text read-only under a header, with a Close button that hides the owning
 * ResponseDialog. ResponseDialog builds a new instance for each response and then calls
 * setResponseText. The constructor applies the fonts from Constants after the generated components
 * exist, then wires the close action.
 */
package oracle.spatial.wfs.applet.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

import oracle.spatial.wfs.applet.util.Constants;

public class ResponseDialogPanel extends JPanel {

    private static final long   serialVersionUID = 8329387249073145082L;
    private static final Logger logger           = Logger.getLogger(ResponseDialogPanel.class.getName());
    private JButton             closeButton;
    private JLabel              headerLabel;
    private JScrollPane         jScrollPane1;
    private JTextArea           responseText;

    /**
     * Package-private, so it is built from this package; the owner is kept only for the close
     * action.
     */
    ResponseDialogPanel(final ResponseDialog owner) {

        initComponents();
        init();

        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {

                // Hides rather than disposes, unlike the window close operation set in
                // ResponseDialog, so the same dialog can be shown again.
                owner.setVisible(false);
            }
        });
    }

    /**
     * Must run after initComponents because it uses the fields created there; the monospaced font
     * replaces the Courier New font set there.
     */
    private void init() {

        headerLabel.setFont(Constants.getFont());
        closeButton.setFont(Constants.getFont());
        responseText.setFont(Constants.getMonospacedFont());
    }

    public void setResponseText(String responseXML) {

        responseText.setText(responseXML);
        // Moving the caret to the start keeps the scroll pane at the top of the text, rather than
        // wherever the caret ended up after setText.
        responseText.setCaretPosition(0);
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code "> 
    private void initComponents() {// GEN-BEGIN:initComponents

        headerLabel = new JLabel();
        jScrollPane1 = new JScrollPane();
        responseText = new JTextArea();
        closeButton = new JButton();

        setBackground(Color.white);

        headerLabel.setText("Response for input request:");

        responseText.setColumns(20);
        // Read-only, so the response can be read and copied but not changed.
        responseText.setEditable(false);
        responseText.setFont(new Font("Courier New", Font.PLAIN, 13));
        responseText.setRows(5);
        jScrollPane1.setViewportView(responseText);

        closeButton.setText("Close");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The Close button sits at a fixed 214-pixel offset from the left edge, so it does not
        // stay centred when the dialog widens.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(headerLabel))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(214, 214, 214)
                        .addComponent(closeButton))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(headerLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(closeButton)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents
}
