/*
 * Fetches the default 1.1.0 capabilities template from the server through ServletHandler over
 * HTTP, and checks that a file: URL yields null.
 */
package oracle.spatial.wfs.applet.io;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import oracle.spatial.wfs.applet.ConsoleTestCase;

import org.junit.Test;

public class ServletHandlerTest extends ConsoleTestCase
{
  @Test
  public void getsAResourceOverHttpOnly()
  {
    String template = ServletHandler.getResource(server.getBaseURL() + "wfsconsole",
        "request=GetDefaultCapabilitiesFile&version=1.1.0");
    assertTrue(template.contains("<wfs:WFS_Capabilities version=\"1.1.0\""));

    assertNull(ServletHandler.getResource("file:///etc/hostname", null));
  }
}
