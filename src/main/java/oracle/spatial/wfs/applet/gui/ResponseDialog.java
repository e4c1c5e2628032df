/*
 * Modal dialog that displays a WFS response; each call to setResponseText replaces its content
 * with a new ResponseDialogPanel and resizes the dialog to fit.
 */
package oracle.spatial.wfs.applet.gui;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ResponseDialog extends JDialog {

    private static final Logger logger           = Logger.getLogger(ResponseDialog.class.getName());
    private static final long   serialVersionUID = -5629203794942238385L;

    public ResponseDialog(Window owner) {

        super(owner);
        initComponents();
    }

    public void setResponseText(final String responseXML) {

        // The work is queued on the event dispatch thread, so callers on any thread may use this
        // method; it returns before the text is shown and does not make the dialog visible.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {

                getContentPane().removeAll();
                // removeAll drops the panel from any previous response, and BorderLayout replaces
                // the placeholder GroupLayout from initComponents.
                getContentPane().setLayout(new BorderLayout());

                final ResponseDialogPanel responsePanel = new ResponseDialogPanel(ResponseDialog.this);
                responsePanel.setResponseText(responseXML);
                getContentPane().add(responsePanel, BorderLayout.CENTER);
                responsePanel.revalidate();

                // pack sizes the dialog to the new panel's preferred size.
                pack();
            }
        });
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code "> 
    private void initComponents() {// GEN-BEGIN:initComponents

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("WFS Response");
        setIconImage(null);
        setModal(true);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The 579 by 427 gaps only give the empty dialog a size until a response panel is added.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 579, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 427, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents
}
