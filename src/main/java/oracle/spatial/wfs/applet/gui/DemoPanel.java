/*
 * Builds sample WFS requests for each feature type and shows them as a list of features beside a
 * set of request tabs. The class reads the request templates for WFS 1.0.0 and 1.1.0 from
 * classpath resources once, when it loads. For every Feature, generatePlaceHoldersMap collects
 * values from the feature and fillTemplate swaps the placeholder tokens in each template for those
 * values. getRequestMatrix then pairs the two versions of each request type. done (after
 * doInBackground) and addFeatures add each feature to the list and register a tabbed pane of
 * RequestPanels under its feature type name in demoRequestsMap. The list's click handler looks up
 * that map to decide what to show on the right.
 */
package oracle.spatial.wfs.applet.gui;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.LayoutStyle.ComponentPlacement;

import oracle.spatial.wfs.applet.control.AppletController;
import oracle.spatial.wfs.applet.util.Constants;
import oracle.spatial.wfs.applet.util.Pair;
import oracle.spatial.wfs.beans.Feature;

public class DemoPanel extends WFSPanel<List<Pair<Feature, List<String>>>> {

    private static final long serialVersionUID = -5667242921979533338L;
    /**
     * Tokens that fillTemplate searches for in the template text; each is replaced by the value
     * that generatePlaceHoldersMap stores under it.
     */
    private final static String WFS_ALIAS_PLACEHOLDER = "_WFS_ALIAS";
    private final static String WFS_NAMESPACE_PLACEHOLDER = "_WFS_NAMESPACE";
    private final static String WFS_FEATURE_NAME_PLACEHOLDER =
            "_WFS_FEATURE_TYPE_NAME";
    private final static String WFS_QUERY_COLUMNS_PLACEHOLDER =
            "_WFS_FEATURE_QUERY_COLUMNS";
    private final static String WFS_FILTER_COLUMN_PLACEHOLDER =
            "_WFS_FILTER_COLUMN";
    private final static String WFS_MBR_PLACEHOLDER = "_WFS_MBR";

    // Initialized before the templates so that getResource can log failures
    private static final java.util.logging.Logger logger =
        java.util.logging.Logger.getLogger(DemoPanel.class.getName());

    /**
     * Reads a resource located relative to this class, line by line, and returns its text. Each
     * line ends with the line separator that println writes. Any error while reading is caught,
     * including the exception thrown when the resource is missing and the stream is null. It is
     * logged, and whatever text was read before it is returned, so a missing template becomes an
     * empty string instead of stopping the class from loading.
     */
    private static String getResource(String location) {
        StringWriter result = new StringWriter();

        try (BufferedReader in =
                new BufferedReader(new InputStreamReader(DemoPanel.class.getResourceAsStream(location)))) {

            PrintWriter outPw = new PrintWriter(result);

            String line;
            while((line = in.readLine()) != null) {
                outPw.println(line);
            }
        } catch (Exception ignored) {
            logger.severe("Error reading file!");
        }
        return result.toString();
    }

    /**
     * Each template is read once, during class initialisation, and all panels share it.
     */
    private static final String getCapabilities_1_0_0 =
        getResource("templates/1.0.0/get_capabilities.xml");
    private static final String describeFeatureType_1_0_0 =
        getResource("templates/1.0.0/describe_feature_type.xml");
    private static final String getFeature_1_0_0 =
        getResource("templates/1.0.0/get_feature.xml");
    private static final String getFeatureWithLock_1_0_0 =
        getResource("templates/1.0.0/get_feature_with_lock.xml");
    private static final String lockFeature_1_0_0 =
        getResource("templates/1.0.0/lock_feature.xml");
    private static final String insertTransaction_1_0_0 =
        getResource("templates/1.0.0/insert_transaction.xml");
    private static final String updateTransaction_1_0_0 =
        getResource("templates/1.0.0/update_transaction.xml");
    private static final String deleteTransaction_1_0_0 =
        getResource("templates/1.0.0/delete_transaction.xml");

        /**
         * Position matters in this array: index i must match requestName[i] and the same index in
         * the 1.1.0 array. getRequestMatrix and the tab builders pair these entries only by
         * position.
         */
        private static final String[] requestArray_1_0_0 =
        new String[] { getCapabilities_1_0_0, describeFeatureType_1_0_0,
            getFeature_1_0_0, getFeatureWithLock_1_0_0, lockFeature_1_0_0,
            insertTransaction_1_0_0, updateTransaction_1_0_0,
            deleteTransaction_1_0_0 };

    private static final String getCapabilities_1_1_0 =
        getResource("templates/1.1.0/get_capabilities.xml");
    private static final String describeFeatureType_1_1_0 =
        getResource("templates/1.1.0/describe_feature_type.xml");
    private static final String getFeature_1_1_0 =
        getResource("templates/1.1.0/get_feature.xml");
    private static final String getFeatureWithLock_1_1_0 =
        getResource("templates/1.1.0/get_feature_with_lock.xml");
    private static final String lockFeature_1_1_0 =
        getResource("templates/1.1.0/lock_feature.xml");
    private static final String insertTransaction_1_1_0 =
        getResource("templates/1.1.0/insert_transaction.xml");
    private static final String updateTransaction_1_1_0 =
        getResource("templates/1.1.0/update_transaction.xml");
    private static final String deleteTransaction_1_1_0 =
        getResource("templates/1.1.0/delete_transaction.xml");
    
    private static final String[] requestArray_1_1_0 =
        new String[] { getCapabilities_1_1_0, describeFeatureType_1_1_0,
            getFeature_1_1_0, getFeatureWithLock_1_1_0, lockFeature_1_1_0,
            insertTransaction_1_1_0, updateTransaction_1_1_0,
            deleteTransaction_1_1_0 };

    /**
     * Tab titles, one for each template position. addFeatures also removes the spaces from these
     * titles to look up URLs, so "Get Feature" becomes the key "GetFeature".
     */
    private static final String[] requestName =
        new String[] { "Get Capabilities", "Describe Feature Type",
            "Get Feature", "Get Feature With Lock", "Lock Feature",
            "Insert Transaction", "Update Transaction", "Delete Transaction" };
    /*
     * Maps from featureName to the tabbed pane of possible requests
     */
    HashMap<String, JTabbedPane> demoRequestsMap;
    /**
     * Holds the Feature objects that featureList displays. initPanel adds the "All features" entry
     * first, and each loaded feature is appended after it.
     */
    DefaultListModel listModel = new DefaultListModel();
    private JPanel demoRequestsPanel;
    private JTabbedPane demoTabs;
    private JLabel demoTitle;
    private JList featureList;
    private JScrollPane jScrollPane1;
    private JSplitPane jSplitPane1;

    public DemoPanel(AppletController controller) {
        super(controller);
        initComponents();
        initPanel();
    }

    /**
     * For each feature, fills the eight 1.0.0 templates and then the eight 1.1.0 templates. This
     * gives a flat list of sixteen requests in which all 1.0.0 requests come before all 1.1.0
     * requests, the order that getRequestMatrix relies on. An empty feature list gives an empty
     * result, and done then adds nothing.
     */
    @Override
    protected List<Pair<Feature, List<String>>> doInBackground() throws Exception {
        List<Feature> features = controller.getDemoFeatures();
        List<Pair<Feature, List<String>>> ret =
            new ArrayList<Pair<Feature, List<String>>>();

        for (Feature f : features) {
            Map<String, String> placeholderTable =
                generatePlaceHoldersMap(f);
            List<String> currRequests = new ArrayList<String>();

            for (int i = 0; i < requestArray_1_0_0.length; i++) {
                String currRequest =
                    fillTemplate(requestArray_1_0_0[i], placeholderTable);
                currRequests.add(currRequest);
            }

            for (int i = 0; i < requestArray_1_1_0.length; i++) {
                String currRequest =
                    fillTemplate(requestArray_1_1_0[i], placeholderTable);
                currRequests.add(currRequest);
            }
            ret.add(Pair.of(f, currRequests));
        }
        return ret;
    }

    @Override
    protected void done() {
        List<Pair<Feature, List<String>>> demoData;
        try {
            // If the background step failed, the error is logged and the list and map are left as
            // they were.
            demoData = get();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Unable to retrieve Features:", e);
            return;
        }
        for (Pair<Feature, List<String>> demoRequests : demoData) {
            Feature f = demoRequests.getObjectA();
            listModel.addElement(f);
            JTabbedPane demoTab = createTabbedPane();
            demoTab.setFont(Constants.getFont());
            // The map is keyed by feature type name. A later feature with the same name replaces
            // the earlier tabbed pane in the map, although both stay in the list.
            demoRequestsMap.put(f.getFeatureTypeName(), demoTab);

            // requests[i] holds the 1.0.0 and 1.1.0 text of the i-th request type, which is why
            // requestName[i] gives the tab its title.
            String[][] requests =
                getRequestMatrix(demoRequests.getObjectB());

            for (int i = 0; i < requests.length; i++) {
                RequestPanel reqPanel = new RequestPanel(controller.getSubmitAction());
                // Every tab built here posts to the single servlet URL supplied by the controller.
                reqPanel.setRequestURL(controller.getServletURL());
                reqPanel.setRequestText(requests[i]);
                final String reqName = requestName[i];
                demoTab.addTab(reqName, null, reqPanel, reqName);
            }

        }
    }
    
    /**
     * Fills the templates the same way as doInBackground and builds the list entries and tabs the
     * same way as done. It does both directly on the calling thread, without a background step.
     * Each tab takes its URL from urlMap rather than from the controller's servlet URL.
     */
    public void addFeatures(List<Feature> features, Map<String,String> urlMap){
        List<Pair<Feature, List<String>>> demoData = new ArrayList<Pair<Feature, List<String>>>();
        for (Feature f : features) {
            Map<String, String> placeholderTable =
                generatePlaceHoldersMap(f);
            List<String> currRequests = new ArrayList<String>();

            for (int i = 0; i < requestArray_1_0_0.length; i++) {
                String currRequest =
                    fillTemplate(requestArray_1_0_0[i], placeholderTable);
                currRequests.add(currRequest);
            }

            for (int i = 0; i < requestArray_1_1_0.length; i++) {
                String currRequest =
                    fillTemplate(requestArray_1_1_0[i], placeholderTable);
                currRequests.add(currRequest);
            }
            demoData.add(Pair.of(f, currRequests));
        }
        
         for (Pair<Feature, List<String>> demoRequests : demoData) {
            Feature f = demoRequests.getObjectA();
            listModel.addElement(f);
            JTabbedPane demoTab = createTabbedPane();
            demoTab.setFont(Constants.getFont());
            demoRequestsMap.put(f.getFeatureTypeName(), demoTab);

            String[][] requests =
                getRequestMatrix(demoRequests.getObjectB());

            for (int i = 0; i < requests.length; i++) {
                RequestPanel reqPanel = new RequestPanel(controller.getSubmitAction());
                reqPanel.setRequestText(requests[i]);
                final String reqName = requestName[i];
                // The key is the tab title without spaces, so "Describe Feature Type" looks up
                // "DescribeFeatureType". Any title that has no entry of its own falls back to the
                // "Transaction" entry. If that entry is missing as well, the panel's URL is set to
                // null.
                String url = urlMap.get(reqName.replace(" ", ""));
                if(url == null){
                    url = urlMap.get("Transaction");
                }
                reqPanel.setRequestURL(url);
                demoTab.addTab(reqName, null, reqPanel, reqName);
            }   
            
            
         }
    }

    /**
     * Splits the flat list into rows of two, by position: the first half fills column 0 and the
     * second half fills column 1. With sixteen entries there are eight rows, and row 2 gets
     * entries 2 and 10, which are the 1.0.0 and 1.1.0 Get Feature requests. Because the row count
     * is size / 2, an odd-sized list loses its last entry.
     */
    private static String[][] getRequestMatrix(final List<String> demoRequests) {
        String[][] requests = new String[demoRequests.size() / 2][2];
        for (int j = 0; j < 2; j++) {
            for (int k = 0; k < requests.length; k++) {
                requests[k][j] = demoRequests.get(j * (requests.length) + k);
            }
        }
        return requests;
    }

    /**
     * Maps each placeholder token to its replacement. Four values come straight from the feature
     * or are built from it, and the bounding box is a fixed string.
     */
    private static Map<String, String> generatePlaceHoldersMap(Feature demoFeature) {
        HashMap<String, String> ret = new HashMap<String, String>();

        ret.put(WFS_ALIAS_PLACEHOLDER, demoFeature.getNamespaceAlias());
        ret.put(WFS_NAMESPACE_PLACEHOLDER, demoFeature.getNamespaceURL());
        ret.put(WFS_FEATURE_NAME_PLACEHOLDER, demoFeature.getFeatureTypeName());

        // The query column and filter column values reuse the feature's namespace alias as the
        // prefix of every property name.
        String queryColumns =
            getQueryColumns(demoFeature.getNamespaceAlias(), demoFeature.getColumnNames());
        ret.put(WFS_QUERY_COLUMNS_PLACEHOLDER, queryColumns);

        ret.put(WFS_FILTER_COLUMN_PLACEHOLDER,
                getSpatialFilterColumn(demoFeature));
        // Fixed sample bounding box
        ret.put(WFS_MBR_PLACEHOLDER, "20.0,-130.0 50.0,-50.0");
        return ret;
    }

    /**
     * Builds the property path of the spatial column. For example, alias "ns", type "ROADS" and
     * column "GEOM" give "ns:ROADS/ns:GEOM".
     */
    private static String getSpatialFilterColumn(final Feature demoFeature) {
        /* <alias:table/alias:column> */
        StringBuilder ret = new StringBuilder();
        ret.append(demoFeature.getNamespaceAlias());
        ret.append(":");
        ret.append(demoFeature.getFeatureTypeName());
        ret.append("/");
        ret.append(demoFeature.getNamespaceAlias());
        ret.append(":");
        ret.append(demoFeature.getSpatialColumnName());
        return ret.toString();
    }

    /**
     * Returns one ogc:PropertyName element per column, joined without separators. For example,
     * alias "ns" with columns {"A","B"} gives
     * "<ogc:PropertyName>ns:A</ogc:PropertyName><ogc:PropertyName>ns:B</ogc:PropertyName>". Null
     * columns give an empty string, so the token is simply removed from the template.
     */
    private static String getQueryColumns(String namespaceAlias,
                                          String[] columns) {
        if (columns == null) {
            return "";
        }
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            ret.append("<ogc:PropertyName>");
            ret.append(namespaceAlias);
            ret.append(":");
            ret.append(columns[i]);
            ret.append("</ogc:PropertyName>");
        }
        return ret.toString();
    }

    /**
     * Replaces every occurrence of each token, searching again from the beginning after each
     * replacement. No token contains another token. So the order in which the HashMap hands out
     * its entries does not change which text gets replaced, as long as the values themselves
     * contain no tokens.
     */
    private String fillTemplate(String template,
                                Map<String, String> placeHolders) {
        StringBuilder ret = new StringBuilder(template);

        for (Map.Entry<String, String> entry : placeHolders.entrySet()) {
            String currPlaceHolder = entry.getKey();
            int nextIndex = ret.indexOf(currPlaceHolder);
            while (nextIndex > -1) {
                ret.replace(nextIndex, nextIndex + currPlaceHolder.length(),
                            entry.getValue());
                nextIndex = ret.indexOf(currPlaceHolder);
            }
        }
        return ret.toString();
    }

    private void initPanel() {
        // The map must exist before any feature is added, so initPanel has to run before done or
        // addFeatures. The constructor guarantees this.
        demoRequestsMap = new HashMap<String, JTabbedPane>();
        featureList.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Every click clears the right side and then shows the selected feature's tabbed
                // pane in it. When nothing is selected, an empty tabbed pane is shown instead.
                demoRequestsPanel.removeAll();
                Feature f = (Feature)featureList.getSelectedValue();
                JTabbedPane demoTab;
                if (f != null) {
                    demoTab = demoRequestsMap.get(f.getFeatureTypeName());
                } else {
                    demoTab = new JTabbedPane();
                }
                showTabbedPane(demoTab);
            }
        });
        
        demoTitle.setFont(Constants.getFont());
        featureList.setFont(Constants.getFont());
        
        // A pseudo-feature at the top of the list. Its tabs hold only the Get Capabilities
        // request, and it is registered under the name its getFeatureTypeName reports, so the
        // click handler finds it like any other entry.
        Feature allFeatures = new Feature("All features");
        listModel.addElement(allFeatures);

        JTabbedPane demoTab = createTabbedPane();
        RequestPanel reqPanel = new RequestPanel(controller.getSubmitAction());
        
        reqPanel.setRequestURL(controller.getServletURL());
        // The two elements are the 1.0.0 and 1.1.0 versions, the same shape as one row of
        // getRequestMatrix. Here the templates are used without fillTemplate.
        reqPanel.setRequestText(new String[] { getCapabilities_1_0_0,
                getCapabilities_1_1_0 });
        demoTab.insertTab("Get Capabilities", null, reqPanel, "Get Capabilities",
                          0);
        demoTab.setFont(Constants.getFont());
        demoRequestsMap.put(allFeatures.getFeatureTypeName(), demoTab);



    }

    private JTabbedPane createTabbedPane() {
        JTabbedPane tab = new JTabbedPane();
        tab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        return tab;
    }

    /**
     * Installs a new GroupLayout that stretches the given pane over the whole panel; GroupLayout
     * itself adds the pane to demoRequestsPanel. The removeAll in the click handler must run first
     * so that only one pane remains. revalidate then lays the panel out again with the new pane.
     */
    private void showTabbedPane(JTabbedPane demoTab) {
        GroupLayout requestPanelLayout =
            new GroupLayout(demoRequestsPanel);
        demoRequestsPanel.setLayout(requestPanelLayout);
        requestPanelLayout.setHorizontalGroup(requestPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 281, Short.MAX_VALUE).addGroup(requestPanelLayout.createParallelGroup(Alignment.LEADING)
                                                      .addComponent(demoTab, GroupLayout.DEFAULT_SIZE, 281,
                                                                    Short.MAX_VALUE)));
        requestPanelLayout.setVerticalGroup(requestPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 274, Short.MAX_VALUE).addGroup(requestPanelLayout.createParallelGroup(Alignment.LEADING)
                                                      .addComponent(demoTab, GroupLayout.DEFAULT_SIZE, 274,
                                                                    Short.MAX_VALUE)));
        demoRequestsPanel.revalidate();
        
    }


    /**
     * Creates the title, and below it a split view: the feature list on the left with a starting
     * width of 140 pixels, and demoRequestsPanel on the right. Until the first click replaces it,
     * the right side holds the empty demoTabs pane.
     */
    private void initComponents() {

        demoTitle = new JLabel();
        jSplitPane1 = new JSplitPane();
        jScrollPane1 = new JScrollPane();
        featureList = new JList();
        demoRequestsPanel = new JPanel();
        demoTabs = new JTabbedPane();

        setBackground(new Color(166, 179, 203));

        demoTitle.setText("Select a feature from the list on the left to see the available requests on the right.");

        jSplitPane1.setDividerLocation(140);

        featureList.setModel(listModel);
        // Single selection, so getSelectedValue in the click handler refers to exactly one feature
        // or to none.
        featureList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(featureList);

        jSplitPane1.setLeftComponent(jScrollPane1);

        demoTabs.setBackground(new Color(255, 255, 255));
        // The same scrolling tab layout that createTabbedPane sets on every feature pane.
        demoTabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        GroupLayout requestPanelLayout1 =
            new GroupLayout(demoRequestsPanel);
        demoRequestsPanel.setLayout(requestPanelLayout1);
        requestPanelLayout1.setHorizontalGroup(requestPanelLayout1.createParallelGroup(Alignment.LEADING)
            .addComponent(demoTabs, GroupLayout.DEFAULT_SIZE, 408, Short.MAX_VALUE));
        requestPanelLayout1.setVerticalGroup(requestPanelLayout1.createParallelGroup(Alignment.LEADING)
            .addComponent(demoTabs, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE));


        jSplitPane1.setRightComponent(demoRequestsPanel);

        GroupLayout layout =
            new GroupLayout(this);
        this.setLayout(layout);
        // The split pane and the title both stretch across the panel's width; vertically, the
        // title has a fixed height of 20 and the split pane takes the remaining space.
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING,
                          layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                    .addComponent(jSplitPane1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 554,
                                                  Short.MAX_VALUE)
                                            .addComponent(demoTitle, Alignment.LEADING,
                                                  GroupLayout.DEFAULT_SIZE, 554, Short.MAX_VALUE))
            .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                                       .addContainerGap().addComponent(demoTitle, GroupLayout.PREFERRED_SIZE, 20,
                                                                       GroupLayout.PREFERRED_SIZE)
                                       .addPreferredGap(ComponentPlacement.RELATED).addComponent(jSplitPane1,
                                                                                                 GroupLayout.DEFAULT_SIZE,
                                                                                                 272,
                                                                                                 Short.MAX_VALUE)
            .addContainerGap()));
        
        
    }
}
