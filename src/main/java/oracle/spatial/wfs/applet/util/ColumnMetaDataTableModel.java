/*
 * Builds a read-only Swing table describing columns from a DOM element. It adds one row for each
 * descendant "column" element, holding the name, nullability and type text taken from that
 * element's first matching tags through XMLUtil.getTagValue. All rows are added in the
 * constructor.
 */
package oracle.spatial.wfs.applet.util;

import java.util.logging.Logger;

import javax.swing.table.DefaultTableModel;

import oracle.spatial.wfs.applet.xml.XMLUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ColumnMetaDataTableModel extends DefaultTableModel
{
  private static final long serialVersionUID = -4053259678408814548L;

  private static final String COLUMN_PARAM = "column";

  private static final String IS_NULLABLE_TXT = "Is Nullable";

  private static final String NAME_PARAM = "name";

  private static final String NAME_TXT = "Name";

  private static final String NULL_PARAM = "null";

  private static final String TYPE_PARAM = "type";

  private static final String TYPE_TXT = "Type";

  private static final Logger logger =
    Logger.getLogger(ColumnMetaDataTableModel.class.getName());

  public ColumnMetaDataTableModel(Element descriptionElement)
  {
    // Starts with three header columns and no rows; rows are then added in document order.
    super(new Object[][] {}, new String[] { NAME_TXT, IS_NULLABLE_TXT, TYPE_TXT });

    NodeList columns = descriptionElement.getElementsByTagName(COLUMN_PARAM);

    // getElementsByTagName searches all descendants, so column elements nested at any depth become
    // rows.
    if (columns != null && columns.getLength() > 0)
    {
      Element column;

      String name;
      String nullable;
      String type;

      for (int i = 0; i < columns.getLength(); i++)
      {
        column = (Element) columns.item(i);

        name = XMLUtil.getTagValue(column, NAME_PARAM);

        nullable = XMLUtil.getTagValue(column, NULL_PARAM);

        type = XMLUtil.getTagValue(column, TYPE_PARAM);

        // The nullable cell holds the raw text of the null tag without conversion, and a missing
        // tag gives "".
        addRow(new String[] { name, nullable, type });
      }
    }
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return false;
  }
}
