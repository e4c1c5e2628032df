/*
 * Lets the user move features between an available list and a review list, then hand the review
 * list to the controller. loadData() empties both DefaultListModels and passes on to the inherited
 * loadData; doInBackground supplies the feature list from the controller, and done() appends what
 * get() returns to the available model. Four arrow buttons move the selected entries or all
 * entries between the two models. ListDataListeners on each model and mouse listeners on each list
 * keep those buttons enabled only when there is something to move. When the controller accepts the
 * review list, the panel reloads, which empties both lists and fetches again.
 */
package oracle.spatial.wfs.applet.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import oracle.spatial.wfs.applet.control.AppletController;
import oracle.spatial.wfs.applet.util.Constants;
import oracle.spatial.wfs.beans.Feature;

/**
 * The type argument matches what doInBackground returns and what done() reads back through get().
 */
public class PublishFeaturesPanel extends WFSPanel<List<Feature>> {

    private static final long           serialVersionUID            = -441131535507407681L;
    /**
     * Prefixed to the rendered text of a published feature; it changes only what is shown, not the
     * Feature held in the model.
     */
    private static final String         PUBLISHED_FEATURE_INDICATOR = "***";
    /**
     * Holds the Feature objects not yet chosen for review; the cell renderer casts each element to
     * Feature, so nothing else may be added here.
     */
    private final DefaultListModel      availableFeaturesListModel  = new DefaultListModel();
    /**
     * Holds the features chosen for review, in the order they were moved; it keeps the default
     * renderer, so entries show only their toString. The arrow buttons take each entry out of one
     * model as they put it into the other.
     */
    private final DefaultListModel      reviewFeaturesListModel     = new DefaultListModel();
    private static final Logger         logger                      = Logger.getLogger(PublishFeaturesPanel.class.getName());
    private JButton                     addAll;
    private JButton                     addOne;
    private JLabel                      availableFeaturesLabel;
    private JList                       availableFeaturesList;
    private JLabel                      featuresToReviewLabel;
    private JScrollPane                 jScrollPane1;
    private JScrollPane                 jScrollPane2;
    private JLabel                      publishFeaturesTitle;
    private JButton                     returnAll;
    private JButton                     returnOne;
    private JButton                     reviewFeatures;
    private JList                       reviewFeaturesList;

    public PublishFeaturesPanel(AppletController controller) {

        super(controller);
        // initComponents must run first: initPanel and setFont dereference the component fields it
        // creates, and those fields are null until then.
        initComponents();
        initPanel();
        setFont();
    }

    private void initPanel() {

        // addOne follows the selection as it stands at each click; it is otherwise disabled when
        // the list empties or when a move clears the selection.
        availableFeaturesList.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {

                if (availableFeaturesList.isSelectionEmpty()) {
                    addOne.setEnabled(false);
                } else {
                    addOne.setEnabled(true);
                }
            }
        });

        // Shows more than the plain toString: a published feature whose toString is A and whose
        // object type is T appears as ***A (T), and an unpublished one with an empty object type
        // appears as just A.
        availableFeaturesList.setCellRenderer(new DefaultListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list,
                                                          Object value,
                                                          int index,
                                                          boolean isSelected,
                                                          boolean cellHasFocus) {

                final Feature feature = (Feature) value;

                String featureDisplay = feature.toString();
                
                if(feature.isPublished()) {
                    featureDisplay = PUBLISHED_FEATURE_INDICATOR + featureDisplay;
                }
                
                if (!Constants.isEmptyString(feature.getObjectType())) {
                    featureDisplay += (" (" + feature.getObjectType() + ")");
                }

                // Passing the built String to the default renderer keeps the standard label look
                // and selection colours.
                return super.getListCellRendererComponent(list, featureDisplay, index, isSelected, cellHasFocus);
            }

        });

        // Keeps addAll in step with whether the available model has entries; removals also disable
        // addOne, since no selection can remain in an empty list.
        availableFeaturesListModel.addListDataListener(new ListDataListener() {

            public void intervalAdded(ListDataEvent evt) {

                addAll.setEnabled(true);
            }

            public void intervalRemoved(ListDataEvent evt) {

                // A partial removal leaves the buttons as they are; only the removal that empties
                // the model disables them.
                if (availableFeaturesListModel.isEmpty()) {
                    addAll.setEnabled(false);
                    addOne.setEnabled(false);
                }
            }

            public void contentsChanged(ListDataEvent evt) {

                if (availableFeaturesListModel.isEmpty()) {
                    addAll.setEnabled(false);
                } else {
                    addAll.setEnabled(true);
                }
            }

        });

        // Same click-based enabling as on the available list, here for returnOne.
        reviewFeaturesList.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {

                if (reviewFeaturesList.isSelectionEmpty()) {
                    returnOne.setEnabled(false);
                } else {
                    returnOne.setEnabled(true);
                }
            }
        });

        // The review button and returnAll become usable as soon as one feature is queued and are
        // turned off when the last one leaves; additions never touch returnOne, which waits for a
        // click.
        reviewFeaturesListModel.addListDataListener(new ListDataListener() {

            public void intervalAdded(ListDataEvent evt) {

                returnAll.setEnabled(true);
                reviewFeatures.setEnabled(true);
            }

            public void intervalRemoved(ListDataEvent evt) {

                if (reviewFeaturesListModel.isEmpty()) {
                    returnAll.setEnabled(false);
                    returnOne.setEnabled(false);
                    reviewFeatures.setEnabled(false);
                }
            }

            public void contentsChanged(ListDataEvent evt) {

                if (reviewFeaturesListModel.isEmpty()) {
                    returnAll.setEnabled(false);
                } else {
                    returnAll.setEnabled(true);
                }
            }

        });

        // Copies from a toArray snapshot so the loop never walks a changing model. Adding first
        // enables the review-side buttons, and the final clear fires intervalRemoved, which
        // disables addAll and addOne.
        addAll.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                for (Object o : availableFeaturesListModel.toArray()) {
                    reviewFeaturesListModel.addElement(o);
                }

                availableFeaturesListModel.clear();
            }
        });

        addOne.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                // The selection is read before clearSelection empties it, then every selected
                // entry moves in list order; removeElement drops the first equal element, so equal
                // entries move one per selected value.
                Object[] selectedValues = availableFeaturesList.getSelectedValues();
                availableFeaturesList.clearSelection();

                for (Object o : selectedValues) {
                    availableFeaturesListModel.removeElement(o);
                    reviewFeaturesListModel.addElement(o);
                }

                // Disabled because the selection was just cleared and no click has reselected
                // anything.
                addOne.setEnabled(false);
            }
        });

        // Mirror of addOne in the other direction; returned features are appended to the end of
        // the available list, not restored to their former position.
        returnOne.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                Object[] selectedValues = reviewFeaturesList.getSelectedValues();
                reviewFeaturesList.clearSelection();

                for (Object o : selectedValues) {
                    reviewFeaturesListModel.removeElement(o);
                    availableFeaturesListModel.addElement(o);
                }

                returnOne.setEnabled(false);
            }
        });

        // Mirror of addAll: snapshot, append everything to the available model, then clear the
        // review model so that its listener disables the review-side buttons.
        returnAll.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                for (Object o : reviewFeaturesListModel.toArray()) {
                    availableFeaturesListModel.addElement(o);
                }

                reviewFeaturesListModel.clear();
            }
        });

        reviewFeatures.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                // The controller receives an Enumeration over the review model plus its size; only
                // a true result reloads the panel, so after false both lists stay as they are for
                // another try.
                if (controller.reviewFeatures(reviewFeaturesListModel.elements(), reviewFeaturesListModel.getSize())) {
                    loadData();
                }
            }
        });
    }

    /**
     * Applies the shared Constants font to every component that shows text, replacing the fonts
     * from the generated code; the scroll panes are skipped because they show no text.
     */
    private void setFont() {

        addAll.setFont(Constants.getFont());
        addOne.setFont(Constants.getFont());
        availableFeaturesLabel.setFont(Constants.getFont());
        availableFeaturesList.setFont(Constants.getFont());
        featuresToReviewLabel.setFont(Constants.getFont());
        publishFeaturesTitle.setFont(Constants.getFont());
        returnAll.setFont(Constants.getFont());
        returnOne.setFont(Constants.getFont());
        reviewFeatures.setFont(Constants.getFont());
        reviewFeaturesList.setFont(Constants.getFont());
    }

    @Override
    public void loadData() {

        // Both models are emptied before the inherited loadData runs, so the fresh list from
        // done() is not appended to stale entries; the clears also fire the listeners that disable
        // the buttons.
        availableFeaturesListModel.clear();
        reviewFeaturesListModel.clear();
        super.loadData();
    }

    @Override
    protected List<Feature> doInBackground() throws Exception {

        // Supplies the list that done() reads back through get().
        return controller.getAvailableFeatures();
    }

    @Override
    protected void done() {

        List<Feature> features;
        
        try {
            // Any exception from get() is logged and the method returns without touching the
            // model, which is empty when reached after loadData cleared it.
            features = get();
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Unable to retrieve available features:", ex);
            return;
        }

        // Features are appended in list order; the first addition fires intervalAdded, which
        // enables addAll.
        for (Feature feature : features) {
            availableFeaturesListModel.addElement(feature);
        }
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code "> 
    private void initComponents() {// GEN-BEGIN:initComponents

        publishFeaturesTitle = new JLabel();
        jScrollPane1 = new JScrollPane();
        availableFeaturesList = new JList<>();
        addAll = new JButton();
        addOne = new JButton();
        returnOne = new JButton();
        returnAll = new JButton();
        jScrollPane2 = new JScrollPane();
        reviewFeaturesList = new JList<>();
        reviewFeatures = new JButton();
        availableFeaturesLabel = new JLabel();
        featuresToReviewLabel = new JLabel();

        setBackground(Color.white);

        publishFeaturesTitle.setText("Select the tables you want to review from the left box and move them to the right one.");

        // The models are bound here, so the listeners added later in initPanel see every change
        // made after construction.
        availableFeaturesList.setModel(availableFeaturesListModel);
        jScrollPane1.setViewportView(availableFeaturesList);

        addAll.setText(">>");
        addAll.setToolTipText("Selects all tables on the left for review");
        // All arrow buttons and the review button start disabled; only the listeners in initPanel
        // enable them.
        addAll.setEnabled(false);

        addOne.setText(">");
        addOne.setToolTipText("Selected tables on the left are set to be reviewed");
        addOne.setEnabled(false);

        returnOne.setText("<");
        returnOne.setToolTipText("Selected tables on the right are removed from the review list");
        returnOne.setEnabled(false);

        returnAll.setText("<<");
        returnAll.setToolTipText("Review list is emptied");
        returnAll.setEnabled(false);

        reviewFeaturesList.setModel(reviewFeaturesListModel);
        jScrollPane2.setViewportView(reviewFeaturesList);

        reviewFeatures.setText("Review Tables");
        reviewFeatures.setEnabled(false);

        availableFeaturesLabel.setText("Available tables");

        featuresToReviewLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        featuresToReviewLabel.setText("Tables to review");

        // Horizontally, the available list, a column of equal-width arrow buttons and the review
        // list sit side by side, with the labels above them and the review button below.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(publishFeaturesTitle, GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(availableFeaturesLabel, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 137, Short.MAX_VALUE)
                                .addComponent(featuresToReviewLabel, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 173, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(returnAll, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(addAll, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(addOne, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(returnOne, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE))
                            .addComponent(reviewFeatures))
                        .addGap(23, 23, 23))))
        );
        // Vertically, the arrow buttons are stacked with a 50-pixel gap below the last one, and
        // the review button sits under both lists.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(publishFeaturesTitle)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(featuresToReviewLabel)
                            .addComponent(availableFeaturesLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)
                            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addAll)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addOne)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(returnOne)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(returnAll)
                        .addGap(50, 50, 50)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(reviewFeatures)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents
}
