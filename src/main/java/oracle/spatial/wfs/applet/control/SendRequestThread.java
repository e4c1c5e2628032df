/*
 * Sends one XML request to a servlet without blocking the user interface, then shows the server's
 * reply in a dialog. doInBackground posts the request text as a single parameter. done then takes
 * either the result or the error message and tries to pretty-print it as XML. It hides the loading
 * dialog and opens a response dialog centred on the window that holds the loading dialog.
 */
package oracle.spatial.wfs.applet.control;

import java.awt.Window;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import oracle.spatial.wfs.applet.gui.DemoPanel;
import oracle.spatial.wfs.applet.gui.LoadingDialog;
import oracle.spatial.wfs.applet.gui.ResponseDialog;
import oracle.spatial.wfs.applet.io.FileLoader;
import oracle.spatial.wfs.applet.io.ServletHandler;
import oracle.spatial.wfs.applet.xml.XMLUtil;

import org.w3c.dom.Element;

public class SendRequestThread extends SwingWorker<String, Void> {

    private final LoadingDialog loadingDialog;
    private final String request;
    private final String servletURL;
    private final DemoPanel demoPanel;
    private static final Logger logger = Logger.getLogger(
            SendRequestThread.class.getName());
    private static final String XML_REQUEST_TXT = "xml_request";


    public SendRequestThread(String servletURL,
            LoadingDialog loadingDialog,
            String request, DemoPanel demoPanel) {
        this.loadingDialog = loadingDialog;
        this.request = request;
        this.servletURL = servletURL;
        this.demoPanel = demoPanel;
    }

    @Override
    protected String doInBackground() throws Exception {
        // The request text is sent as the only parameter, under the name held in XML_REQUEST_TXT.
        return ServletHandler.sendRequest(servletURL,
                Collections.singletonMap(XML_REQUEST_TXT, request));
    }

    @Override
    protected void done() {
        String responseText;
        try {
            responseText = get();

            if (responseText.contains("WFS_Capabilities")) {
                // The listed feature types join the demo list, their requests posting to the
                // operations' URLs.
                Element capabilities = XMLUtil.parseString(responseText);
                demoPanel.addFeatures(XMLUtil.getCapabilitiesFeatures(capabilities),
                        XMLUtil.getOperationURLs(capabilities));
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error on SendRequest ", ex);
            // On failure the exception message takes the place of the response, so a dialog still
            // opens and shows the error.
            responseText = ex.getMessage();
        }

        Window requestsParent =
                (Window)SwingUtilities.getAncestorOfClass(Window.class,
                        loadingDialog);
        ResponseDialog rd = new ResponseDialog(requestsParent);
        try {
            rd.setResponseText(FileLoader.formatXMLString(responseText));
        } catch(Exception ex){
        logger.log(Level.SEVERE, "Error parsing xml ", ex);
            rd.setResponseText(responseText);
        }
        rd.setLocationRelativeTo(requestsParent);
        // The loading dialog is hidden only after the response dialog has been built and
        // positioned.
        loadingDialog.setVisible(false);
        rd.setVisible(true);
    }
}
