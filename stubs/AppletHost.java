/*
 * Stand-in for the browser's Java plug-in, which hosted WFSConsoleApplet and no longer runs on
 * JDK 17. It does the host's part and no more: it hands the applet its parameters and code base
 * through an AppletStub, puts it in a window, and calls init() and then start(). Closing the
 * window calls stop() and destroy(), and the program then exits.
 *
 * Start it from the project's root, after the build:
 * java --add-exports java.xml/com.sun.org.apache.xerces.internal.parsers=ALL-UNNAMED \
 *   -cp target/classes stubs/AppletHost.java startType=demo serverURL=http://127.0.0.1:8080/SpatialWS/
 * Each argument name=value is an applet parameter, but codebase=URL, which sets the code base.
 */
package stubs;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import oracle.spatial.wfs.applet.WFSConsoleApplet;

public class AppletHost implements AppletStub
{
  private final Map<String, String> parameters = new HashMap<>();
  private final URL codeBase;
  private final JFrame frame = new JFrame("WFS Console");

  private AppletHost(String... arguments) throws Exception
  {
    for (String argument : arguments)
    {
      int equals = argument.indexOf('=');
      parameters.put(argument.substring(0, equals), argument.substring(equals + 1));
    }
    String codeBaseURL = parameters.remove("codebase");
    codeBase = codeBaseURL == null ? null : new URL(codeBaseURL);
  }

  public static void main(String[] arguments) throws Exception
  {
    open(new WFSConsoleApplet(), arguments).setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  }

  /**
   * Hosts the applet: sets its stub, puts it in a window, calls init() from this thread (init waits
   * for the event thread itself) and start(), and shows the window.
   *
   * @return the window that holds the applet
   */
  public static JFrame open(final WFSConsoleApplet applet, String... arguments) throws Exception
  {
    final AppletHost host = new AppletHost(arguments);
    applet.setStub(host);
    SwingUtilities.invokeAndWait(() -> {
      host.frame.add(applet);
      host.frame.addWindowListener(new WindowAdapter()
      {
        @Override
        public void windowClosing(WindowEvent e)
        {
          applet.stop();
          applet.destroy();
        }
      });
    });
    applet.init();
    applet.start();
    SwingUtilities.invokeAndWait(() -> {
      host.frame.pack();
      host.frame.setVisible(true);
    });
    return host.frame;
  }

  @Override
  public boolean isActive()
  {
    return true;
  }

  @Override
  public URL getDocumentBase()
  {
    return codeBase;
  }

  @Override
  public URL getCodeBase()
  {
    return codeBase;
  }

  @Override
  public String getParameter(String name)
  {
    return parameters.get(name);
  }

  @Override
  public AppletContext getAppletContext()
  {
    return null;
  }

  /** The applet asks for its size; the window is packed around it. */
  @Override
  public void appletResize(int width, int height)
  {
    frame.getContentPane().setPreferredSize(new Dimension(width, height));
  }
}
