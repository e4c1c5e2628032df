/*
 * Modal wizard that reviews the features chosen for publishing, one page per feature. A single set
 * of fields shows the current feature; turning a page or finishing writes the fields back into
 * that Feature. Finish validates every enabled feature through FeatureReviewResult and shows the
 * first invalid one with its errors, so the dialog closes only when all enabled features are valid.
 * showDialog tells the controller how the dialog was left, and getFeatures hands it the enabled
 * features.
 */
package oracle.spatial.wfs.applet.gui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import oracle.spatial.wfs.applet.control.AppletController;
import oracle.spatial.wfs.applet.control.FeatureReviewResult;
import oracle.spatial.wfs.applet.util.Constants;
import oracle.spatial.wfs.beans.Feature;

/**
 * Each page reuses one set of fields, while features and enabled are matched by index and
 * currentPage says which feature the fields currently hold, so savePage has to run before
 * currentPage changes or the edits land on the wrong feature.
 */
public class PublishFeatureWizard extends JDialog {

    private static final long         serialVersionUID = 2211803460526358211L;
    /**
     * Both action strings fill the combo box, and Finish compares against this one; any other
     * action is validated for unpublishing.
     */
    private static final String       PUBLISH_TXT      = "publish";
    private static final String       UNPUBLISH_TXT    = "unpublish";
    /**
     * Used only to show the validation errors of a failed Finish, with this dialog as their
     * parent.
     */
    private final AppletController    controller;
    /**
     * The reviewed features in the order they were handed in; page i shows features.get(i).
     */
    private final List<Feature>       features;
    /**
     * The state of each page's "enabled" box; only enabled features are validated and returned.
     */
    private final boolean[]           enabled;
    /**
     * Used only as the total in the header text; with selectedCount 3, page 0 reads "Feature 1 of
     * 3: OWNER.TABLE".
     */
    private final int                 selectedCount;
    /**
     * Set only by showPage; Back, Next and savePage all work relative to it.
     */
    private int                       currentPage;
    /**
     * Stays CANCEL_OPTION unless Finish finds every enabled feature valid.
     */
    private int                       result           = JOptionPane.CANCEL_OPTION;
    private JComboBox<String>         actionComboBox;
    private JLabel                    actionLabel;
    private JButton                   backButton;
    private JButton                   cancelButton;
    private JLabel                    columnInfoLabel;
    private JTextField                columnInfoText;
    private JCheckBox                 defaultDescriptionCheckBox;
    private JLabel                    descriptionFileLabel;
    private JTextField                descriptionFileText;
    private JCheckBox                 enabledCheckBox;
    private JLabel                    featureNameLabel;
    private JTextField                featureNameText;
    private JButton                   finishButton;
    private JLabel                    headerLabel;
    private JLabel                    namespaceAliasLabel;
    private JTextField                namespaceAliasText;
    private JLabel                    namespaceURLLabel;
    private JTextField                namespaceURLText;
    private JButton                   nextButton;

    /**
     * The enumeration must yield at least one feature, because showPage(0) calls features.get(0),
     * which throws IndexOutOfBoundsException on an empty list.
     */
    public PublishFeatureWizard(Window owner, Enumeration<Feature> features, int selectedCount,
                                AppletController controller) {

        super(owner);
        this.controller = controller;
        // Collections.list reads the enumeration to its end into a new ArrayList, so the pages
        // keep the order in which the features were handed in.
        this.features = Collections.list(features);
        this.selectedCount = selectedCount;
        enabled = new boolean[this.features.size()];
        // Every feature starts enabled; the user can switch a page off with its "enabled" box.
        Arrays.fill(enabled, true);
        // Order matters: initComponents creates the fields, initDialog attaches fonts and
        // listeners to them, and only then can showPage fill them, so its checkbox change already
        // reaches the description listener.
        initComponents();
        initDialog();
        showPage(0);
    }

    /**
     * Shows the dialog and blocks until it is left.
     *
     * @return JOptionPane.OK_OPTION after a valid Finish, JOptionPane.CANCEL_OPTION otherwise.
     */
    public int showDialog() {

        // pack sizes the dialog to the layout before it is centred on the owner.
        pack();
        setLocationRelativeTo(getOwner());
        // The dialog is modal, so this call returns only after Finish, Cancel or the window close
        // has disposed it; result is read after that.
        setVisible(true);
        return result;
    }

    /**
     * Returns the enabled features, in order.
     */
    public List<Feature> getFeatures() {

        // A new list each call; the Feature objects in it are the same ones the pages edited, so
        // they carry the values savePage wrote.
        List<Feature> enabledFeatures = new ArrayList<Feature>();
        for (int i = 0; i < features.size(); i++) {
            if (enabled[i]) {
                enabledFeatures.add(features.get(i));
            }
        }
        return enabledFeatures;
    }

    private void initDialog() {

        // Every label, field and button gets the console's shared font.
        for (JComponent component : new JComponent[] { actionComboBox, actionLabel, backButton, cancelButton,
                columnInfoLabel, columnInfoText, defaultDescriptionCheckBox, descriptionFileLabel, descriptionFileText,
                enabledCheckBox, featureNameLabel, featureNameText, finishButton, headerLabel, namespaceAliasLabel,
                namespaceAliasText, namespaceURLLabel, namespaceURLText, nextButton }) {
            component.setFont(Constants.getFont());
        }

        // The path is only used when the default description file is not.
        defaultDescriptionCheckBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent evt) {

                // This also runs when showPage sets the box, as long as its state changes, so the
                // path field is enabled exactly when the shown feature does not use the default
                // description file.
                descriptionFileText.setEnabled(!defaultDescriptionCheckBox.isSelected());
            }
        });

        backButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                // Saving first keeps the edits, since showPage overwrites every field; Back is
                // enabled only when currentPage > 0, so the index stays at 0 or above.
                savePage();
                showPage(currentPage - 1);
            }
        });

        nextButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                // Next is enabled only before the last page, so currentPage + 1 stays within the
                // list.
                savePage();
                showPage(currentPage + 1);
            }
        });

        finishButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                // The visible page is saved first so that validation sees the values the user is
                // looking at.
                savePage();
                // Disabled features are neither validated nor returned; if none is enabled, the
                // loop finds nothing invalid and Finish succeeds with an empty getFeatures list.
                for (int i = 0; i < features.size(); i++) {
                    if (!enabled[i]) {
                        continue;
                    }
                    Feature feature = features.get(i);
                    // The action saved from the combo box picks the check: "publish" is validated
                    // for publishing, anything else for unpublishing.
                    FeatureReviewResult review = PUBLISH_TXT.equals(feature.getAction())
                            ? FeatureReviewResult.validateFeatureForPublishing(feature)
                            : FeatureReviewResult.validateFeatureForUnpublishing(feature);
                    if (!review.isValid()) {
                        // The first invalid feature is shown with its errors, and the dialog stays.
                        showPage(i);
                        // The dialog stays open on that page so the user can correct the feature
                        // and press Finish again.
                        controller.showValidationErrors(review, PublishFeatureWizard.this);
                        return;
                    }
                }
                // OK is set only after every enabled feature passes; dispose then ends the modal
                // wait in showDialog, which returns it.
                result = JOptionPane.OK_OPTION;
                dispose();
            }
        });

        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                // result stays CANCEL_OPTION, but the values that earlier page turns saved remain
                // in the Feature objects.
                dispose();
            }
        });
    }

    /**
     * Fills the fields from the feature of the given page.
     */
    private void showPage(int page) {

        // Recorded first so that the next savePage writes into this page's feature.
        currentPage = page;
        Feature feature = features.get(page);
        // Page numbers start at 1 for the reader, while page is the 0-based index into features.
        headerLabel.setText("Feature " + (page + 1) + " of " + selectedCount + ": " + feature.getTableOwner() + "."
                + feature.getTableName());
        // The enabled state comes from the wizard's own array, not from the Feature.
        enabledCheckBox.setSelected(enabled[page]);
        // getAction returns "publish" or "unpublish" when no action is set yet, which matches the
        // combo's two entries.
        actionComboBox.setSelectedItem(feature.getAction());
        namespaceURLText.setText(feature.getNamespaceURL());
        namespaceAliasText.setText(feature.getNamespaceAlias());
        featureNameText.setText(feature.getFeatureTypeName());
        columnInfoText.setText(feature.getColumnInfo());
        // Set before the path text; its listener then enables or disables descriptionFileText to
        // match.
        defaultDescriptionCheckBox.setSelected(feature.useDefaultDescriptionFile());
        descriptionFileText.setText(feature.getDescriptionFile());
        // With 3 features, page 0 has Back off and Next on, page 2 has Next off; a single feature
        // leaves both off, so only Finish and Cancel remain.
        backButton.setEnabled(page > 0);
        nextButton.setEnabled(page < features.size() - 1);
    }

    /**
     * Writes the fields into the feature of the current page.
     */
    private void savePage() {

        Feature feature = features.get(currentPage);
        // The box is stored per page, so a feature switched off stays off when the user returns to
        // its page.
        enabled[currentPage] = enabledCheckBox.isSelected();
        // The combo model holds only the two action strings, so the selected item is one of them.
        feature.setAction((String) actionComboBox.getSelectedItem());
        feature.setNamespaceURL(namespaceURLText.getText());
        feature.setNamespaceAlias(namespaceAliasText.getText());
        feature.setFeatureTypeName(featureNameText.getText());
        feature.setColumnInfo(columnInfoText.getText());
        // The flag is saved as shown, and the next line uses it to decide which path to store.
        feature.setUseDefaultDescriptionFile(defaultDescriptionCheckBox.isSelected());
        // An empty path makes XMLUtil send the default description.
        feature.setDescriptionFile(defaultDescriptionCheckBox.isSelected() ? Constants.EMPTY_STRING
                : descriptionFileText.getText());
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code "> 
    private void initComponents() {// GEN-BEGIN:initComponents

        headerLabel = new JLabel();
        enabledCheckBox = new JCheckBox();
        actionLabel = new JLabel();
        actionComboBox = new JComboBox<>();
        namespaceURLLabel = new JLabel();
        namespaceURLText = new JTextField();
        namespaceAliasLabel = new JLabel();
        namespaceAliasText = new JTextField();
        featureNameLabel = new JLabel();
        featureNameText = new JTextField();
        columnInfoLabel = new JLabel();
        columnInfoText = new JTextField();
        defaultDescriptionCheckBox = new JCheckBox();
        descriptionFileLabel = new JLabel();
        descriptionFileText = new JTextField();
        backButton = new JButton();
        nextButton = new JButton();
        finishButton = new JButton();
        cancelButton = new JButton();

        // Closing the window disposes it without touching result, so it counts as Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Review features");
        // Modal, so that setVisible in showDialog blocks until the dialog is disposed.
        setModal(true);

        enabledCheckBox.setText("enabled");

        actionLabel.setText("Action");
        // The same constants as Finish uses, so the saved action always equals one of the strings
        // it compares.
        actionComboBox.setModel(new DefaultComboBoxModel<String>(new String[] { PUBLISH_TXT, UNPUBLISH_TXT }));

        namespaceURLLabel.setText("Namespace URL");

        namespaceAliasLabel.setText("Namespace alias");

        featureNameLabel.setText("Feature name");

        columnInfoLabel.setText("Column information");
        // Feature.getColumnNames splits this text at its commas and trims each name, so spaces
        // after the commas are allowed.
        columnInfoText.setToolTipText("Comma-separated names of the columns to publish");

        defaultDescriptionCheckBox.setText("use default description file");

        descriptionFileLabel.setText("Description file");

        backButton.setText("< Back");

        nextButton.setText("Next >");

        finishButton.setText("Finish");

        cancelButton.setText("Cancel");

        // Labels in one column and fields in the other, the buttons in a row under them.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(headerLabel)
                    .addComponent(enabledCheckBox)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(actionLabel)
                            .addComponent(namespaceURLLabel)
                            .addComponent(namespaceAliasLabel)
                            .addComponent(featureNameLabel)
                            .addComponent(columnInfoLabel)
                            .addComponent(descriptionFileLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(actionComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(namespaceURLText, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                            .addComponent(namespaceAliasText, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                            .addComponent(featureNameText, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                            .addComponent(columnInfoText, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                            .addComponent(defaultDescriptionCheckBox)
                            .addComponent(descriptionFileText, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(backButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nextButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(finishButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );
        // Each label sits on the baseline of its field, one row per pair, with the buttons in a
        // final row.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(headerLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(enabledCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(actionLabel)
                    .addComponent(actionComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(namespaceURLLabel)
                    .addComponent(namespaceURLText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(namespaceAliasLabel)
                    .addComponent(namespaceAliasText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(featureNameLabel)
                    .addComponent(featureNameText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(columnInfoLabel)
                    .addComponent(columnInfoText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(defaultDescriptionCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(descriptionFileLabel)
                    .addComponent(descriptionFileText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(backButton)
                    .addComponent(nextButton)
                    .addComponent(finishButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents
}
