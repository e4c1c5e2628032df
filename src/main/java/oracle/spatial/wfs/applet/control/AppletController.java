/*
 * Central controller shared by the console panels. It resolves the server URLs, builds the
 * parameter map for each console request and sends it through ServletHandler, turning feature-list
 * replies into Feature objects through XMLUtil. The base, console and servlet URLs are computed
 * lazily and cached, and the console and servlet URLs are built from the base URL on first use.
 * Two Swing actions handed to the panels start a background demo request and reload the default
 * capabilities template. The save, review and result methods drive the confirmation, progress and
 * message dialogs around the server calls.
 */
package oracle.spatial.wfs.applet.control;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.spatial.wfs.applet.gui.DemoPanel;
import oracle.spatial.wfs.applet.gui.LoadingDialog;
import oracle.spatial.wfs.applet.gui.PublishFeatureWizard;
import oracle.spatial.wfs.applet.gui.RequestPanel;
import oracle.spatial.wfs.applet.gui.WFSCapabilitiesPanel;
import oracle.spatial.wfs.applet.io.ServletHandler;
import oracle.spatial.wfs.applet.util.Constants;
import oracle.spatial.wfs.applet.xml.XMLUtil;
import oracle.spatial.wfs.beans.Feature;

/**
 * WFS Console controller. 
 * Contains and manages common WFS Console operations.
 *
 */
public class AppletController
{
	// Constants
	private static final String CONFIGURATION_FILE_TXT = "Configuration file";
	private static final String ERROR_GETTING_URL_MSG = "Can't get base URL.";
	private static final String ERROR_RESTARTING_SERVER_MSG = "Error restarting server.";
	private static final String FEATURE_PUBLISHING_RESULTS_TXT = "Feature publishing results";
	private static final String FILE_TXT_TXT = "fileTxt";
	private static final String GET_CAPABILITIES_FILE_TXT = "GetCapabilitiesFile";
	private static final String GET_CONFIGURATION_FILE_TXT = "GetConfigurationFile";
	private static final String GET_DEFAULT_CAPABILITIES_FILE_TXT = "GetDefaultCapabilitiesFile";
	private static final String GET_METADATA_INFORMATION_TXT = "GetMetaDataInformation";
	private static final String LIST_AVAILABLE_FEATURES_TXT = "ListAvailableFeatures";
	private static final String LIST_DEMO_REQUESTS_TXT = "ListDemoRequests";
	private static final String LIST_PUBLISHED_FEATURES_TXT = "ListPublishedFeatures";
	private static final String LOAD_CAPABILITIES_MSG = "Do you want to load the Capabilities template file?";
	private static final String LOAD_CAPABILITIES_TXT = "Load Capabilities template file";
	private static final String LOAD_DEFAULT_TXT = "Load default...";
	private static final String REQUEST_TXT = "request";
	private static final String RESTART_NEEDED_TXT = "restartNeeded";
	private static final String RESTART_SERVER_MSG = "Do you want to restart the server?";
	private static final String RESTART_WFS_SERVER_TXT = "Restart WFS Server";
	private static final String RESTART_SERVER_TXT = "RestartServer";
	private static final String RETRIEVING_RESPONSE_MSG = "Retrieving response...";
	private static final String SAVE_CAPABILITIES_FILE_TXT = "SaveCapabilitiesFile";
	private static final String SAVE_CONFIGURATION_FILE_TXT = "SaveConfigurationFile";
	private static final String SAVING_CONFIGURATION_FILE_ERR = "Error saving configuration file.";
	private static final String SERVER_RESTARTED_MSG = "Server restarted";
	private static final String SUBMIT_TXT = "Submit";
	private static final String SUCCESS_TXT = "SUCCESS";
	private static final String VALIDATION_ERRORS_TXT = "Validation Errors";
	private static final String VERSION_TXT = "version";

	// Fields
	JApplet mainApplet = null;
	/**
	 * Null until setBaseURL or getBaseURL fills it. It needs a trailing slash, because the console
	 * and servlet paths are appended to it directly.
	 */
	String baseURL;
	/**
	 * Both derived URLs are cached on first use, so later changes to baseURL do not reach them.
	 */
	String consoleURL;
	String servletURL;

	/* Actions */
	private final Action sendPOSTRequest = new AbstractAction(SUBMIT_TXT)
	{
		/** Sends a POST request to the server. */
		public void actionPerformed(ActionEvent event)
		{
			// The casts assume the action is bound to a JButton whose direct parent is a
			// RequestPanel; a button placed elsewhere throws ClassCastException.
			JButton sourceButton = (JButton) event.getSource();
			RequestPanel requestPanel = (RequestPanel) sourceButton.getParent();

			Window owner = (Window) SwingUtilities.getAncestorOfClass(Window.class, requestPanel);
			LoadingDialog loadingDialog = new LoadingDialog(owner, false, true);
			loadingDialog.setProgressStatus(RETRIEVING_RESPONSE_MSG);

			String requestURL = requestPanel.getRequestURL();
			String requestText = requestPanel.getRequestText();

			// This relies on the DemoPanel being exactly four containers above the request panel;
			// changing how the demo layout is nested breaks this cast.
			DemoPanel demoPanel = (DemoPanel) requestPanel.getParent().getParent().getParent().getParent();
			SendRequestThread sendRequestThread = new SendRequestThread(requestURL, loadingDialog, requestText,
					demoPanel);

			// The worker is started before showDialog, so the request is already running when the
			// progress dialog appears.
			sendRequestThread.execute();
			loadingDialog.showDialog();
		}
	};

	private final Action loadCapabilitiesTemplate = new AbstractAction(LOAD_DEFAULT_TXT)
	{
		/** Loads the capabilities default file from the server. */
		public void actionPerformed(ActionEvent event)
		{
			JButton sourceButton = (JButton) event.getSource();
			Window owner = (Window) SwingUtilities.getAncestorOfClass(Window.class, sourceButton);

			// Only a YES answer loads the template; any other answer leaves the panel's current
			// capabilities text unchanged.
			int doLoad = JOptionPane.showConfirmDialog(owner, LOAD_CAPABILITIES_MSG, LOAD_CAPABILITIES_TXT,
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (JOptionPane.YES_OPTION == doLoad)
			{
				// The capabilities panel is found by walking up from the button, so the button
				// must sit inside a WFSCapabilitiesPanel.
				WFSCapabilitiesPanel wfsPanel = (WFSCapabilitiesPanel) SwingUtilities.getAncestorOfClass(
						WFSCapabilitiesPanel.class, sourceButton);
				String version = wfsPanel.getVersion();
				// An empty version makes getDefaultCapabilitiesFileParams throw
				// IllegalArgumentException, which escapes this action. Otherwise the server reply
				// replaces the panel's text.
				wfsPanel.setCapabilitiesFile(getDefaultCapabilitiesFile(version));
			}
		}
	};

	// Utilities
	private static final Logger logger = Logger.getLogger(AppletController.class.getName());

	/**
	 * Constructor
	 * 
	 * @param applet
	 */
	public AppletController(JApplet applet)
	{
		this.mainApplet = applet;
	}

	/**
	 * This method sets the base URL to send requests to the server.
	 * 
	 * @param baseURL
	 */
	public void setBaseURL(String baseURL)
	{
		this.baseURL = baseURL;
	}

	/**
	 * This method returns the base URL to send requests to
	 * the server.
	 * 
	 * @return the url
	 * @see #baseURL
	 */
	public String getBaseURL()
	{
		// The derived value is cached. setBaseURL therefore has to be called before the first call
		// here for its value to be the one that is used.
		if (baseURL == null)
		{
			try
			{
				baseURL = mainApplet.getCodeBase().toExternalForm();
				/*
				 * baseURL must be like
				 * "http://localhost:<Server port>/<context root>/"
				 */
				Pattern p = Pattern.compile("https?://([^/]+)/([^/]+)/");
				Matcher m = p.matcher(baseURL);
				if (m.find())
				{
					baseURL = m.group();
				}
			}
			catch (Exception e)
			{
				logger.log(Level.SEVERE, ERROR_GETTING_URL_MSG, e);
				// Any failure, such as a null applet, falls back to a fixed local default base.
				baseURL = "http://127.0.0.1:7101/SpatialWS-SpatialWS-context-root/";
			}
			logger.log(Level.INFO, "Base url: {0}", baseURL);
		}

		return baseURL;
	}

	/**
	 * This method returns the WFS console URL to send requests
	 * to the console servlet.
	 * 
	 * @return the console URL
	 * @see #consoleURL
	 */
	public String getConsoleURL()
	{
		if (consoleURL == null)
		{
			// A base resolved from the code base already ends in a slash, so the path is appended
			// without one.
			consoleURL = getBaseURL() + "wfsconsole";
		}
		return consoleURL;
	}

	/**
	 * This method returns the URL to the WFS servlet used
	 * to manage the WFS features.
	 * 
	 * @return the WFS server URL
	 * @see #servletURL
	 */
	public String getServletURL()
	{
		if (servletURL == null)
		{
			servletURL = getBaseURL() + "SpatialWSXmlServlet";
		}
		return servletURL;
	}

	/**
	 * This method sends a demo features request to the
	 * server.
	 * 
	 * @return the list of features of the demo.
	 */
	public List<Feature> getDemoFeatures()
	{
		// The raw reply text is parsed as XML by XMLUtil and converted into Feature objects.
		return getFeatureList(sendRequestToConsole(getDemoFeaturesParams()));
	}

	/**
	 * This method sends an available features request to the
	 * server.
	 * 
	 * @return the list of available features.
	 */
	public List<Feature> getAvailableFeatures()
	{
		return getFeatureList(sendRequestToConsole(getListAvailableFeaturesParams()));
	}

	/**
	 * This method sends a published features request to the
	 * server.
	 * 
	 * @return the list of published features.
	 */
	public List<Feature> getPublishedFeatures()
	{
		return getFeatureList(sendRequestToConsole(getListPublishedFeaturesParams()));
	}

	/**
	 * This method returns the demo features request parames.
	 * 
	 * @return the request parameters
	 */
	private Map<String, String> getDemoFeaturesParams()
	{
		// An immutable single-entry map is enough for fixed one-parameter requests; requests with
		// several parameters use a HashMap.
		return Collections.singletonMap(REQUEST_TXT, LIST_DEMO_REQUESTS_TXT);
	}

	/**
	 * This method returns the configuration file input parames.
	 * 
	 * @return the request parameters
	 */
	private Map<String, String> getConfigurationFileParams()
	{
		return Collections.singletonMap(REQUEST_TXT, GET_CONFIGURATION_FILE_TXT);
	}

	/**
	 * This method returns the save configuration file input parames.
	 * 
	 * @param fileString
	 *            The configuration file as a String
	 * @param restartNeeded
	 *            If the WFS server needs to be restarted for the changes
	 *            to be applied
	 * @return the request parameters.
	 */
	private Map<String, String> getSaveConfigurationFileParams(String fileString, boolean restartNeeded)
	{
		Map<String, String> configurationFileParams = new HashMap<String, String>();
		configurationFileParams.put(REQUEST_TXT, SAVE_CONFIGURATION_FILE_TXT);
		configurationFileParams.put(FILE_TXT_TXT, fileString);
		// The flag is sent as the text true or false.
		configurationFileParams.put(RESTART_NEEDED_TXT, Boolean.toString(restartNeeded));
		return configurationFileParams;
	}
	
	/**
	 * This method returns the restart WFS Console server
	 * parameters.
	 * 
	 * @return the request parameters.
	 */
	private Map<String, String> getRestartServerParams()
	{
		Map<String, String> restartServerParams = new HashMap<String, String>();
		restartServerParams.put(REQUEST_TXT, RESTART_SERVER_TXT);
		return restartServerParams;
	}
	
	/**
	 * This method returns the save capabilities file input parames.
	 * 
	 * @param fileString
	 *            The capabilities file as a String
	 * @param version
	 *            The capabilities version
	 * @return the request parameters.
	 */
	private Map<String, String> getSaveCapabilitiesFileParams(String fileString, String version)
	{
		Map<String, String> capabilitiesFileParams = new HashMap<String, String>();
		capabilitiesFileParams.put(REQUEST_TXT, SAVE_CAPABILITIES_FILE_TXT);
		capabilitiesFileParams.put(FILE_TXT_TXT, fileString);
		capabilitiesFileParams.put(VERSION_TXT, version);

		return capabilitiesFileParams;
	}

	/**
	 * This method returns the capabilities file input parames.
	 * 
	 * @param version
	 *            The capabilities version
	 * @return the request parameters.
	 */
	private Map<String, String> getCapabilitiesFileParams(String version)
	{
		// An empty version is rejected before any parameter map is built, so this request never
		// goes out without a version.
		if (Constants.isEmptyString(version))
		{
			throw new IllegalArgumentException("Version parameter must not be empty");
		}

		Map<String, String> capabilitiesFileParams = new HashMap<String, String>();
		capabilitiesFileParams.put(REQUEST_TXT, GET_CAPABILITIES_FILE_TXT);
		capabilitiesFileParams.put(VERSION_TXT, version);

		return capabilitiesFileParams;
	}

	/**
	 * This method returns the default capabilities file request
	 * parameters.
	 * 
	 * @param version
	 *            The capabilities version
	 * @return the request parameters.
	 */
	private Map<String, String> getDefaultCapabilitiesFileParams(String version)
	{
		if (Constants.isEmptyString(version))
		{
			throw new IllegalArgumentException("Version parameter must not be empty");
		}

		Map<String, String> capabilitiesFileParams = new HashMap<String, String>();
		capabilitiesFileParams.put(REQUEST_TXT, GET_DEFAULT_CAPABILITIES_FILE_TXT);
		capabilitiesFileParams.put(VERSION_TXT, version);

		return capabilitiesFileParams;
	}

	/**
	 * This method returns the Metadata Information
	 * parameters.
	 * 
	 * @return the request parameters.
	 */
	private Map<String, String> getMetaDataInformationParams()
	{
		return Collections.singletonMap(REQUEST_TXT, GET_METADATA_INFORMATION_TXT);
	}

	/**
	 * This method returns the list available features
	 * request parameters.
	 * 
	 * @return the request parameters
	 */
	private Map<String, String> getListAvailableFeaturesParams()
	{
		return Collections.singletonMap(REQUEST_TXT, LIST_AVAILABLE_FEATURES_TXT);
	}

	/**
	 * This method returns the list published features request
	 * parameters.
	 * 
	 * @return The request parameters
	 */
	private Map<String, String> getListPublishedFeaturesParams()
	{
		return Collections.singletonMap(REQUEST_TXT, LIST_PUBLISHED_FEATURES_TXT);
	}

	/**
	 * This method returns a list of features from the XML string
	 * passed as a request.
	 * 
	 * @param requestString
	 *            The request string
	 * @return The list of features
	 */
	private List<Feature> getFeatureList(String requestString)
	{
		return XMLUtil.getFeatureList(XMLUtil.parseString(requestString));
	}

	/**
	 * This method returns the action which executes when the user
	 * sends a POST request.
	 * 
	 * @return the submit request action.
	 */
	public Action getSubmitAction()
	{
		return this.sendPOSTRequest;
	}

	/**
	 * This method returns the action which executes when the user
	 * loads the default capabilities file.
	 * 
	 * @return the load capabilities file action.
	 */
	public Action getLoadCapabilitiesTemplateAction()
	{
		return this.loadCapabilitiesTemplate;
	}

	/**
	 * This method returns the configuration file as a String, by
	 * calling the Console Servlet.
	 */
	public String getConfigurationFile()
	{
		// This call passes true as ServletHandler's third argument, as getMetaDataInformation
		// does, while the capabilities fetches and the console requests pass false.
		return ServletHandler.sendRequest(getConsoleURL(), getConfigurationFileParams(), true);
	}

	/**
	 * This method returns the capabilities file as a String, by
	 * calling the Console Servlet.
	 * 
	 * @param version
	 *            The capabilities version.
	 */
	public String getCapabilitiesFile(String version)
	{
		return ServletHandler.sendRequest(getConsoleURL(), getCapabilitiesFileParams(version), false);
	}

	/**
	 * This method returns the default capabilities file as a String, by
	 * calling the Console Servlet.
	 * 
	 * @param version
	 *            The capabilities version.
	 * @return The default capabilities file
	 */
	public String getDefaultCapabilitiesFile(String version)
	{
		return ServletHandler.sendRequest(getConsoleURL(), getDefaultCapabilitiesFileParams(version), false);
	}

	/**
	 * This method returns the Metadata Information
	 * Html as a String, by calling the Console Servlet.
	 */
	public String getMetaDataInformation()
	{
		return ServletHandler.sendRequest(getConsoleURL(), getMetaDataInformationParams(), true);
	}

	/**
	 * This method returns the response to a console request by
	 * sending the request to the console servlet.
	 * 
	 * @param requestParams
	 *            The request parameters
	 * @return The servlet response
	 */
	private String sendRequestToConsole(Map<String, String> requestParams)
	{
		// Shared path for the feature lists and the save and restart requests, all sent to the
		// console URL.
		return ServletHandler.sendRequest(getConsoleURL(), requestParams, false);
	}

	/**
	 * This method saves the configuration file by calling
	 * the Console Servlet.
	 * 
	 * @param fileString
	 *            The configuration file that must be saved.
	 * @return <b>true</b> if the configuration file is saved, <b>false</b> in other case.
	 */
	public boolean saveConfigFile(String fileString)
	{
		// restartNeeded is always sent as false; a restart is instead offered to the user as a
		// separate request after a successful save.
		Map<String, String> configFileParameters = getSaveConfigurationFileParams(fileString, false);
		String response = sendRequestToConsole(configFileParameters);
		if (isValidResponse(response))
		{
			// For example, the save replies SUCCESS and the user picks YES. If the restart reply
			// is also SUCCESS the restarted message shows, and any other reply shows the error.
			// Either way the method returns true, since the save itself succeeded.
			int restartServer = JOptionPane.showConfirmDialog(this.mainApplet, RESTART_SERVER_MSG,
					RESTART_WFS_SERVER_TXT, JOptionPane.YES_NO_OPTION);
			if (JOptionPane.YES_OPTION == restartServer)
			{
				Map<String, String> restartServerParams = getRestartServerParams();
				response = sendRequestToConsole(restartServerParams);
				
				if (!SUCCESS_TXT.equals(response))
				{
					JOptionPane.showMessageDialog(this.mainApplet, ERROR_RESTARTING_SERVER_MSG, 
							RESTART_WFS_SERVER_TXT, JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					JOptionPane.showMessageDialog(this.mainApplet, SERVER_RESTARTED_MSG,
							RESTART_WFS_SERVER_TXT, JOptionPane.INFORMATION_MESSAGE);
				}
			}
			return true;
		}
		// Reached for any save reply other than exactly SUCCESS, including null.
		JOptionPane.showMessageDialog(this.mainApplet, SAVING_CONFIGURATION_FILE_ERR, CONFIGURATION_FILE_TXT,
				JOptionPane.ERROR_MESSAGE);
		return false;
	}

	/**
	 * This method saves the capabilities file by calling
	 * the Console Servlet.
	 * 
	 * @param fileString
	 *            The capabilities file that must be saved.
	 * @param version
	 *            The capabilities version.
	 * @return <b>true</b> if the capabilities file is saved, <b>false</b> in other case.
	 */
	public boolean saveCapabilitiesFile(String fileString, String version)
	{
		Map<String, String> capabilitiesFileParams = getSaveCapabilitiesFileParams(fileString, version);
		String response = sendRequestToConsole(capabilitiesFileParams);

		// Unlike saveConfigFile, no dialog is shown here; reporting a false result is left to the
		// caller.
		if (isValidResponse(response))
		{
			return true;
		}
		return false;
	}

	/**
	 * This method determines if the server response is valid.
	 * 
	 * @param response
	 *            The servlet response.
	 * @return <b>true</b> if the response is valid
	 */
	private boolean isValidResponse(String response)
	{
		// Only the exact, case-sensitive text SUCCESS counts, and a null reply returns false.
		if (response != null && response.equals(SUCCESS_TXT))
		{
			return true;
		}
		return false;
	}

	/**
	 * Creates and shows the feature review dialog.
	 */
	public boolean reviewFeatures(Enumeration<Feature> features, int selectedCount)
	{
		// If the applet has no enclosing Window, this is null and the wizard and progress dialog
		// get a null owner.
		Window window = (Window) SwingUtilities.getAncestorOfClass(Window.class, this.mainApplet);

		PublishFeatureWizard wizard = new PublishFeatureWizard(window, features, selectedCount, this);
		// Any result other than OK_OPTION returns false, and nothing is published.
		int result = wizard.showDialog();
		if (JOptionPane.OK_OPTION != result)
		{
			return false;
		}
		LoadingDialog progressDialog = new LoadingDialog(window, true, true);
		// Only the list the wizard returns from getFeatures is processed, not the enumeration
		// passed in.
		ProcessFeaturesThread processFeaturesThread = new ProcessFeaturesThread(this, progressDialog, wizard.getFeatures());
		processFeaturesThread.execute();
		// The worker starts before the progress dialog is shown, and true is returned once
		// showDialog returns.
		progressDialog.showDialog();
		return true;
	}

	/**
	 * Shows the list of validation errors.
	 * 
	 * @param reviewResult
	 *            The feature review result.
	 * @param window
	 *            The parent window.
	 */
	public void showValidationErrors(FeatureReviewResult reviewResult, Dialog window)
	{
		// Passing an array makes JOptionPane show each error message on its own line.
		JOptionPane.showMessageDialog(window, reviewResult.getErrorList().toArray(), VALIDATION_ERRORS_TXT,
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows the list of publishing results.
	 * 
	 * @param strings
	 *            The list of results.
	 * @param window
	 *            The parent window.
	 */
	public void showPublishResults(String[] strings, Dialog window)
	{
		// Each result string appears on its own line, and the dialog is parented to the publishing
		// progress dialog passed in.
		JOptionPane.showMessageDialog(window, strings, FEATURE_PUBLISHING_RESULTS_TXT, JOptionPane.INFORMATION_MESSAGE);
	}
}
