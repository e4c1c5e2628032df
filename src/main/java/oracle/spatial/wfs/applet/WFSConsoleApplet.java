/*
 * Hosts the WFS console in an applet. At init it picks one of several console panels from a start
 * type, builds it on the event thread and places it in the center of the content pane. The start
 * type comes from setStartType when that was called before init, otherwise from the applet's
 * startType parameter. The serverURL parameter goes to an AppletController that the chosen panel
 * receives. The panel loads its own data through loadData once it has been added.
 */
package oracle.spatial.wfs.applet;

import java.awt.BorderLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import oracle.spatial.wfs.applet.control.AppletController;
import oracle.spatial.wfs.applet.gui.ConfigurationFilePanel;
import oracle.spatial.wfs.applet.gui.DemoPanel;
import oracle.spatial.wfs.applet.gui.MetadataPanel;
import oracle.spatial.wfs.applet.gui.PublishFeaturesPanel;
import oracle.spatial.wfs.applet.gui.WFSCapabilitiesPanel;
import oracle.spatial.wfs.applet.gui.WFSPanel;

/**
 * Manages user requests and invokes the appropriate display routines.
 * 
 */
public class WFSConsoleApplet extends JApplet 
{
	// Constants
	private static final String CONFIG_FILE_TXT = "configFile";
	private static final String ERROR_SETTING_LOOK_AND_FEEL_MSG = "Error setting look and feel";
	private static final String METADATA_TXT = "metadata";
	private static final String DEMO_TXT = "demo";
	private static final String PUBLISH_FEATURES_TXT = "publishFeatures";
	private static final String START_TYPE_TXT = "startType";
	private static final String SERVERURL_TXT = "serverURL";
	private static final String WFS_CAPABILITIES_TXT = "wfsCapabilities";
	private static final String VERSION_TXT = "version";
	private static final long serialVersionUID = 43046721L;

	// Fields
	private AppletController controller;

	/**
	 * Stays null until setStartType or init fills it; a value set before init takes precedence
	 * over the applet parameter.
	 */
	private String startType = null;

	// Utilities
	private static final Logger logger = Logger.getLogger(WFSConsoleApplet.class.getName());

	/**
	 * Constructor
	 */
	public WFSConsoleApplet()
	{
		logger.finer("Setting look and feel");
		try
		{
			// A failure here only logs a warning and leaves the default look and feel in place.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			logger.log(Level.WARNING, ERROR_SETTING_LOOK_AND_FEEL_MSG, e);
		}
	}

	public void setStartType(String startType)
	{
		this.startType = startType;
	}

	@Override
	public void init()
	{
		if(startType == null)
		{
			// This is read only when no start type was set beforehand; a missing parameter leaves
			// null, which later selects the demo panel.
			startType = this.getParameter(START_TYPE_TXT);
			logger.log(Level.INFO, "Applet start type: {0}", startType);
		}
		
		controller = new AppletController(this);
		
		// Sets server url
		String serverURL = null;
		try
		{
			// If the parameter is missing or the lookup fails, serverURL stays null, and the
			// controller then derives the base URL from the code base on first use.
			serverURL = this.getParameter(SERVERURL_TXT);
		}
		catch (Exception e)
		{
			logger.info("No server URL provided.");
		}
		controller.setBaseURL(serverURL);

		// GUI operations
		try
		{
			// invokeAndWait builds the panel on the event dispatch thread and blocks init until
			// that is done. Any failure, including an exception thrown inside run, is only logged
			// by its message.
			SwingUtilities.invokeAndWait(new Runnable()
				{

					public void run()
					{
						logger.finer("Setting look and feel");
						try
						{
							// This is set again on the event thread before any component of the
							// panel is created, so the new panel uses the system look and feel.
							UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
						}
						catch (Exception e)
						{
							logger.log(Level.WARNING, ERROR_SETTING_LOOK_AND_FEEL_MSG, e);
						}

						setSize(600, 400);
						WFSPanel<?> wfsPanel = getWFSPanel(startType, controller);
						if (wfsPanel != null)
						{
							getContentPane().add(wfsPanel, BorderLayout.CENTER);
							// loadData is called only after the panel is in the content pane,
							// still inside invokeAndWait.
							wfsPanel.loadData();
						}
					}

					/**
					 * This method returns an instance of the
					 * menu function specified by the 'which'
					 * string parameter.
					 * 
					 * @param which
					 *            The function to be performed.
					 * @param controller
					 *            The application controller
					 * @return The WFS panel to be executed
					 */
					private WFSPanel<?> getWFSPanel(String which, AppletController controller)
					{
						WFSPanel<?> wfsPanel = null;

						// Matching ignores case, so both Metadata and METADATA select the metadata
						// panel; a null or unknown value falls through to the demo panel.
						if (DEMO_TXT.equalsIgnoreCase(which))
						{
							wfsPanel = new DemoPanel(controller);
						}

						else if (CONFIG_FILE_TXT.equalsIgnoreCase(which))
						{
							wfsPanel = new ConfigurationFilePanel(controller);
						}

						else if (WFS_CAPABILITIES_TXT.equalsIgnoreCase(which))
						{
							// The version parameter is passed to the capabilities panel as read,
							// even when the page does not set it.
							String version = getParameter(VERSION_TXT);
							wfsPanel = new WFSCapabilitiesPanel(controller, version);
						}

						else if (PUBLISH_FEATURES_TXT.equalsIgnoreCase(which))
						{
							wfsPanel = new PublishFeaturesPanel(controller);
						}

						else if (METADATA_TXT.equalsIgnoreCase(which))
						{
							wfsPanel = new MetadataPanel(controller);
						}
						else
						{
							wfsPanel = new DemoPanel(controller);
						}
						return wfsPanel;
					}
				});
		}
		catch (Exception e)
		{
			logger.warning(e.getMessage());
		}
	}
	
	@Override
	public void start()
	{
	}

	@Override
	public void stop()
	{
	}

	@Override
	public void destroy()
	{
	}

}
