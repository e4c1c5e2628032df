/*
 * Small progress dialog shown while the console waits for the server: a message above an
 * indeterminate progress bar, and a Cancel button when the work can be canceled. The panels show a
 * modeless one while they load, the demo's Submit and the feature publishing a modal one, whose
 * showDialog blocks until the dialog is hidden. Closing its window only hides it; the workers
 * listen for the close themselves.
 */
package oracle.spatial.wfs.applet.gui;

import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import oracle.spatial.wfs.applet.util.Constants;

public class LoadingDialog extends JDialog {

    private static final long serialVersionUID = -3215934816386357241L;
    private JButton           cancelButton;
    private JProgressBar      progressBar;
    private JLabel            statusLabel;

    public LoadingDialog(Window owner, boolean cancelable, boolean modal) {

        super(owner);
        setModal(modal);
        initComponents();
        // The layout leaves out invisible components, so a dialog that cannot be canceled shows no
        // button at all.
        cancelButton.setVisible(cancelable);
        statusLabel.setFont(Constants.getFont());
        cancelButton.setFont(Constants.getFont());
    }

    public void setProgressStatus(String status) {

        statusLabel.setText(status);
    }

    public void addCancelListener(ActionListener listener) {

        cancelButton.addActionListener(listener);
    }

    /**
     * Sizes the dialog to its content and centres it on its owner. For a modal dialog this returns
     * only once the dialog is hidden again.
     */
    public void showDialog() {

        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    public void hideDialog() {

        setVisible(false);
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code "> 
    private void initComponents() {// GEN-BEGIN:initComponents

        statusLabel = new JLabel();
        progressBar = new JProgressBar();
        cancelButton = new JButton();

        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setTitle("WFS Console");

        statusLabel.setText("Please wait...");

        progressBar.setIndeterminate(true);

        cancelButton.setText("Cancel");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(statusLabel, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addComponent(cancelButton))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(statusLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12)
                .addComponent(cancelButton)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents
}
