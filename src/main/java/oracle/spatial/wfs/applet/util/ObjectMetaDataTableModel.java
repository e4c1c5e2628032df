/*
 * Turns a DOM description into a read-only table of objects, with one row per descendant "object"
 * element filled from its name, type, published, featureName and featureId attributes. For each
 * row it also builds a ColumnMetaDataTableModel from the same object element and stores it in a
 * parallel list. getColumnsMetaData(i) then returns the column table for table row i. The
 * no-argument constructor leaves both the rows and the list empty.
 */
package oracle.spatial.wfs.applet.util;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ObjectMetaDataTableModel extends DefaultTableModel
{
  private static final long serialVersionUID = 5597790860060472580L;

  private static final String EMPTY_STRING = "";

  private static final String FEATURE_ID_PARAM = "featureId";

  private static final String FEATURE_ID_TXT = "Feature ID";

  private static final String FEATURE_NAME_PARAM = "featureName";

  private static final String FEATURE_NAME_TXT = "Feature Name";

  private static final String IS_PUBLISHED_TXT = "Is Published";

  private static final String NAME_PARAM = "name";

  private static final String OBJECT_PARAM = "object";

  private static final String OBJECT_TXT = "Object";

  private static final String PUBLISHED_PARAM = "published";

  private static final String PUBLISHED_TXT = "Published";

  private static final String TYPE_PARAM = "type";

  private static final String TYPE_TXT = "Type";

  /**
   * The constructor appends to this list and to the table rows together, so index i matches row i
   * as long as no rows are added or removed afterwards.
   */
  private final ArrayList<ColumnMetaDataTableModel> columnMetaDataInformation =
    new ArrayList<ColumnMetaDataTableModel>();

  private static final Logger logger =
    Logger.getLogger(ObjectMetaDataTableModel.class.getName());

  public ObjectMetaDataTableModel()
  {
    // Creates a model with no columns and no rows.
    super();
  }

  public ObjectMetaDataTableModel(Element descriptionElement)
  {
    super(new Object[][] {}, new String[] { OBJECT_TXT, TYPE_TXT,
        IS_PUBLISHED_TXT, FEATURE_NAME_TXT, FEATURE_ID_TXT });

    NodeList objects =
      descriptionElement.getElementsByTagName(OBJECT_PARAM);

    if (objects != null && objects.getLength() > 0)
    {
      Element object;

      String objectName;
      String objectType;
      String publishedString;
      String featureName;
      String featureId;

      for (int i = 0; i < objects.getLength(); i++)
      {
        object = (Element) objects.item(i);

        // getAttribute returns "" for a missing attribute, so absent values appear as empty cells
        // rather than null.
        objectName = object.getAttribute(NAME_PARAM);

        objectType = object.getAttribute(TYPE_PARAM);

        publishedString =
          getPublishedText(object.getAttribute(PUBLISHED_PARAM));

        featureName = object.getAttribute(FEATURE_NAME_PARAM);

        featureId = object.getAttribute(FEATURE_ID_PARAM);

        addRow(new String[] { objectName, objectType, publishedString,
            featureName, featureId });

        // Built from this object element, so its column table lists only the column elements
        // nested inside this object.
        columnMetaDataInformation.add(new ColumnMetaDataTableModel(object));
      }
    }
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return false;
  }

  private String getPublishedText(String publishedValue)
  {
    // Only "true", in any letter case, counts as published; "yes", "1" or "" give false, and the
    // cell stays blank.
    boolean published = Boolean.parseBoolean(publishedValue);

    return published ? PUBLISHED_TXT : EMPTY_STRING;
  }

  public ColumnMetaDataTableModel getColumnsMetaData(int rowID)
  {
    // rowID must be from 0 to size minus 1, otherwise ArrayList throws IndexOutOfBoundsException;
    // after the no-argument constructor every index throws.
    return columnMetaDataInformation.get(rowID);
  }
}
