/*
 * Base of the tests that drive the console: a stand-in console server for each test class, the
 * console opened through the applet host as a user starts it, and ways to find, click and wait for
 * what it shows. Clicks are queued on the event thread, so a modal dialog that a click opens does
 * not block the test.
 */
package oracle.spatial.wfs.applet;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import oracle.spatial.wfs.applet.control.AppletController;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubs.AppletHost;
import stubs.ConsoleServer;

public abstract class ConsoleTestCase
{
  protected static ConsoleServer server;

  @BeforeClass
  public static void startServer() throws Exception
  {
    server = new ConsoleServer(0);
  }

  @AfterClass
  public static void stopServer()
  {
    server.stop();
  }

  @After
  public void closeWindows() throws Exception
  {
    onEdt(() -> {
      for (Window window : Window.getWindows())
      {
        window.dispose();
      }
      return null;
    });
  }

  /** Opens the console against the stand-in server, with the start type and other parameters. */
  protected static WFSConsoleApplet open(String startType, String... parameters) throws Exception
  {
    WFSConsoleApplet applet = new WFSConsoleApplet();
    String[] arguments = new String[parameters.length + 2];
    arguments[0] = "startType=" + startType;
    arguments[1] = "serverURL=" + server.getBaseURL();
    System.arraycopy(parameters, 0, arguments, 2, parameters.length);
    AppletHost.open(applet, arguments);
    return applet;
  }

  /** A controller of the stand-in server, as the applet makes it. */
  protected static AppletController controller()
  {
    AppletController controller = new AppletController(null);
    controller.setBaseURL(server.getBaseURL());
    return controller;
  }

  protected static <T> T onEdt(Callable<T> task) throws Exception
  {
    FutureTask<T> future = new FutureTask<T>(task);
    SwingUtilities.invokeLater(future);
    return future.get();
  }

  /** Waits on the event thread, for ten seconds at most, until the condition holds. */
  protected static void waitFor(String what, Callable<Boolean> condition) throws Exception
  {
    for (int i = 0; i < 200; i++)
    {
      if (onEdt(condition))
      {
        return;
      }
      Thread.sleep(50);
    }
    fail("Timed out waiting for " + what);
  }

  /** The components of that type below the container whose text is the given one (any, for null). */
  protected static <T extends Component> List<T> findAll(Container container, Class<T> type, String text)
  {
    List<T> found = new ArrayList<T>();
    for (Component component : container.getComponents())
    {
      if (type.isInstance(component) && (text == null || text.equals(textOf(component))))
      {
        found.add(type.cast(component));
      }
      if (component instanceof Container)
      {
        found.addAll(findAll((Container) component, type, text));
      }
    }
    return found;
  }

  protected static <T extends Component> T find(Container container, Class<T> type, String text)
  {
    List<T> found = findAll(container, type, text);
    return found.isEmpty() ? null : found.get(0);
  }

  /** Waits for a shown dialog that holds a label with this text, such as a JOptionPane message. */
  protected static JDialog dialog(String label) throws Exception
  {
    final JDialog[] dialog = new JDialog[1];
    waitFor("a dialog saying " + label, () -> {
      for (Window window : Window.getWindows())
      {
        if (window instanceof JDialog && window.isShowing() && find((JDialog) window, JLabel.class, label) != null)
        {
          dialog[0] = (JDialog) window;
          return true;
        }
      }
      return false;
    });
    return dialog[0];
  }

  /** Clicks the button of that text below the container, later, on the event thread. */
  protected static void click(Container container, String buttonText) throws Exception
  {
    AbstractButton button = onEdt(() -> find(container, AbstractButton.class, buttonText));
    if (button == null)
    {
      fail("No button " + buttonText);
    }
    SwingUtilities.invokeLater(button::doClick);
  }

  private static String textOf(Component component)
  {
    if (component instanceof AbstractButton)
    {
      return ((AbstractButton) component).getText();
    }
    return component instanceof JLabel ? ((JLabel) component).getText() : null;
  }
}
