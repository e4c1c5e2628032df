/*
 * Publishes a list of features in the background. doInBackground sends one PublishFeature request
 * per feature to the console URL, with the feature serialized to XML by XMLUtil. It stores each
 * server reply on the feature and collects the feature's publish status. Progress text for each
 * feature is shown in the LoadingDialog on the event thread, and when the work ends, done shows
 * the statuses through the controller and disposes the dialog. Cancel and close set flags that the
 * loop checks before each feature, so a request that was already sent still completes.
 */
package oracle.spatial.wfs.applet.control;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import oracle.spatial.wfs.applet.gui.LoadingDialog;
import oracle.spatial.wfs.applet.io.ServletHandler;
import oracle.spatial.wfs.applet.xml.XMLUtil;
import oracle.spatial.wfs.beans.Feature;

/**
 * Executes the feature process thread.
 * 
 */
public class ProcessFeaturesThread extends SwingWorker<String[], String>
{

	// Constants
	private static final String CANCELING_TXT = "Canceling...";
	private static final String CLOSING_WINDOW_TXT = "Closing window...";
	private static final String COLON = ":";
	private static final String OF_TXT = " of ";
	private static final String PROCESSING_FEATURE_TXT = "Processing feature ";
	private static final String PUBLISH_FEATURE_REQUEST = "PublishFeature";
	private static final String PUBLISH_INFO_TXT = "publishInfo";
	private static final String REQUEST_TXT = "request";
	private static final String SPACE = " ";
	private static final String USER_CANCEL_STATUS = "USER_CANCEL";
	private static final String XML_REQUEST_TXT = "xmlRequest";

	// Fields
	private final AppletController controller;
	private final List<Feature> features;
	private final LoadingDialog dialog;

	/**
	 * Both flags are set by the dialog listeners on the event thread and read by the background
	 * loop.
	 */
	private boolean userCancel = false;
	private boolean userClose = false;

	// Utilities
	private static final Logger logger = Logger.getLogger(ProcessFeaturesThread.class.getName());

	/**
	 * Constructor
	 * 
	 * @param controller
	 *            The application controller
	 * @param dialog
	 *            The loading dialog used while publishing the features
	 * @param features
	 *            The list of enabled features which are to be published
	 */
	public ProcessFeaturesThread(AppletController controller, LoadingDialog dialog, List<Feature> features)
	{
		this.controller = controller;
		this.dialog = dialog;
		this.features = features;

		// Listeners are attached in the constructor, so cancel and close already work before
		// execute is called.
		this.setListeners();
	}

	/* Adds the action and window listeners to the loading dialog */
	private void setListeners()
	{
		this.dialog.addCancelListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				userCancel = true;
				dialog.setProgressStatus(CANCELING_TXT);
			}
		});
		this.dialog.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				userClose = true;
				dialog.setProgressStatus(CLOSING_WINDOW_TXT);
			}
		});
	}

	/*
	 * Invokes the methods in the list and process each
	 * response.
	 */
	protected String[] doInBackground() throws Exception
	{
		int cnt = 0;
		int size = features.size();

		String[] result = new String[size];

		for (Feature f : features)
		{
			// Features reached after a cancel or close are not sent; they receive the user-cancel
			// response, and their publish status is taken from it.
			if (userCancel || userClose)
			{
				f.setServerResponse(USER_CANCEL_STATUS);
				result[cnt++] = f.getPublishStatus();
				continue;
			}

			/* publish info sent */
			publish(PROCESSING_FEATURE_TXT + (cnt + 1) + OF_TXT + size + COLON + SPACE + f.getFeatureTypeName());
			
			String xmlRequest = XMLUtil.getXMLStringFromSingleFeature(f, PUBLISH_INFO_TXT);
			String response = ServletHandler.sendRequest(controller.getConsoleURL(), getRequestParams(xmlRequest),
					false);
			f.setServerResponse(response);
			result[cnt] = f.getPublishStatus();
			cnt++;
		}

		return result;
	}

	/*
	 * Sets the progress of the thread to the user.
	 */
	protected void process(List<String> chunks)
	{
		// SwingWorker may merge several published messages into one call, so only the latest
		// message is shown.
		this.dialog.setProgressStatus(chunks.get(chunks.size() - 1));
	}

	/*
	 * When the thread has finished show the publish
	 * result dialog.
	 */
	protected void done()
	{
		// After the window has been closed, no results are shown.
		if (userClose)
		{
			return;
		}
		String[] result = null;
		try
		{
			// get rethrows a failure from doInBackground wrapped in an ExecutionException; the
			// failure is logged, the dialog is closed and no results are shown.
			result = get();
		}
		catch (Exception e)
		{
			logger.log(Level.SEVERE, "Error ProcessingFeature", e);
			this.dialog.hideDialog();
			this.dialog.dispose();
			return;
		}

		// The results are shown with the progress dialog as their parent before that dialog is
		// hidden and disposed.
		controller.showPublishResults(result, this.dialog);
		this.dialog.hideDialog();
		this.dialog.dispose();
	}

	/**
	 * This method returns the request parameters to
	 * publish a feature.
	 * @param xmlString The xml to be send to the server
	 * @return The request parameters
	 */
	private Map<String, String>  getRequestParams(String xmlString)
	{
		Map<String, String>  requestParams = new HashMap<String, String> ();
		requestParams.put(REQUEST_TXT, PUBLISH_FEATURE_REQUEST);
		requestParams.put(XML_REQUEST_TXT, xmlString);
		return requestParams;
	}
}
