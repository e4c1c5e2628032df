/*
 * A spatial table as the console sees it: the feature it is published as, or would be. Features
 * come from the console's feature lists, where each <feature> element of a reply is read back
 * under the names that XMLUtil.createFeatureElement writes, or from a bare feature type name. The
 * review wizard fills in what the user changes, ProcessFeaturesThread stores the server's reply,
 * and getPublishStatus turns that reply into a line of the publishing results. Text getters return
 * empty text rather than null.
 */
package oracle.spatial.wfs.beans;

import oracle.spatial.wfs.applet.util.Constants;
import oracle.spatial.wfs.applet.xml.XMLUtil;

import org.w3c.dom.Element;

/**
 * This class represents a feature that can be published by the WFS server.
 */
public class Feature
{
  private static final String ACTION_PARAM = "action";

  private static final String CANCELED_TXT = "canceled by the user";

  private static final String CM_STR_PARAM = "cmStr";

  private static final String COLUMN_SEPARATOR = ",";

  private static final String FEATURE_NAME_PARAM = "featureName";

  private static final String NAMESPACE_ALIAS_PARAM = "namespaceAlias";

  private static final String NAMESPACE_URL_PARAM = "namespaceURL";

  private static final String OBJECT_TYPE_PARAM = "objectType";

  private static final String OWNER_PARAM = "owner";

  private static final String PUBLISH_TXT = "publish";

  private static final String PUBLISHED_PARAM = "published";

  private static final String PUBLISHED_TXT = "published";

  private static final String SPATIAL_COLUMN_NAME_PARAM =
    "spatialColumnName";

  private static final String SRID_PARAM = "srid";

  private static final String STATUS_SEPARATOR = ": ";

  private static final String SUCCESS_TXT = "SUCCESS";

  private static final String TABLE_NAME_PARAM = "tableName";

  private static final String UNPUBLISH_TXT = "unpublish";

  private static final String UNPUBLISHED_TXT = "unpublished";

  private static final String USER_CANCEL_STATUS = "USER_CANCEL";

  /**
   * Empty until set; getAction then derives the action from the published flag.
   */
  private String action = Constants.EMPTY_STRING;

  private String srid = Constants.EMPTY_STRING;

  private String tableOwner = Constants.EMPTY_STRING;

  private String namespaceURL = Constants.EMPTY_STRING;

  private String namespaceAlias = Constants.EMPTY_STRING;

  private String featureTypeName = Constants.EMPTY_STRING;

  private String spatialColumnName = Constants.EMPTY_STRING;

  private String tableName = Constants.EMPTY_STRING;

  /**
   * The path of a description file chosen by the user; the server's replies never carry one.
   */
  private String descriptionFile = Constants.EMPTY_STRING;

  private String objectType = Constants.EMPTY_STRING;

  /**
   * The comma-separated names of the columns that the feature publishes.
   */
  private String columnInfo = Constants.EMPTY_STRING;

  private boolean published = false;

  private boolean useDefaultDescriptionFile = true;

  private String serverResponse = Constants.EMPTY_STRING;

  public Feature(final String featureTypeName)
  {
    this.featureTypeName = featureTypeName;
  }

  /**
   * Reads a feature element of a console reply.
   *
   * @param featureElement The feature element.
   */
  public Feature(final Element featureElement)
  {
    this(XMLUtil.getTagValue(featureElement, FEATURE_NAME_PARAM));

    // getAttribute gives empty text for a missing attribute.
    action = featureElement.getAttribute(ACTION_PARAM);
    srid = featureElement.getAttribute(SRID_PARAM);
    published = Boolean.parseBoolean(featureElement.getAttribute(PUBLISHED_PARAM));

    tableOwner = XMLUtil.getTagValue(featureElement, OWNER_PARAM);
    namespaceURL = XMLUtil.getTagValue(featureElement, NAMESPACE_URL_PARAM);
    namespaceAlias = XMLUtil.getTagValue(featureElement, NAMESPACE_ALIAS_PARAM);
    spatialColumnName = XMLUtil.getTagValue(featureElement, SPATIAL_COLUMN_NAME_PARAM);
    tableName = XMLUtil.getTagValue(featureElement, TABLE_NAME_PARAM);
    objectType = XMLUtil.getTagValue(featureElement, OBJECT_TYPE_PARAM);
    columnInfo = XMLUtil.getTagValue(featureElement, CM_STR_PARAM);
  }

  /**
   * Returns the action to perform: publish for a feature not yet published and unpublish for a
   * published one, until an action is set.
   *
   * @return the action
   */
  public String getAction()
  {
    if (Constants.isEmptyString(action))
    {
      return published ? UNPUBLISH_TXT : PUBLISH_TXT;
    }
    return action;
  }

  public void setAction(final String action)
  {
    this.action = action;
  }

  public String getSrid()
  {
    return srid;
  }

  public String getTableOwner()
  {
    return tableOwner;
  }

  public String getNamespaceURL()
  {
    return namespaceURL;
  }

  public void setNamespaceURL(final String namespaceURL)
  {
    this.namespaceURL = namespaceURL;
  }

  public String getNamespaceAlias()
  {
    return namespaceAlias;
  }

  public void setNamespaceAlias(final String namespaceAlias)
  {
    this.namespaceAlias = namespaceAlias;
  }

  public String getFeatureTypeName()
  {
    return featureTypeName;
  }

  public void setFeatureTypeName(final String featureTypeName)
  {
    this.featureTypeName = featureTypeName;
  }

  public String getSpatialColumnName()
  {
    return spatialColumnName;
  }

  public String getTableName()
  {
    return tableName;
  }

  public String getDescriptionFile()
  {
    return descriptionFile;
  }

  public void setDescriptionFile(final String descriptionFile)
  {
    this.descriptionFile = descriptionFile;
  }

  public String getObjectType()
  {
    return objectType;
  }

  public String getColumnInfo()
  {
    return columnInfo;
  }

  public void setColumnInfo(final String columnInfo)
  {
    this.columnInfo = columnInfo;
  }

  /**
   * Returns the column information split at its commas, each name trimmed.
   *
   * @return the column names, or null when there is no column information.
   */
  public String[] getColumnNames()
  {
    if (Constants.isEmptyString(columnInfo))
    {
      return null;
    }
    final String[] columnNames = columnInfo.split(COLUMN_SEPARATOR);
    for (int i = 0; i < columnNames.length; i++)
    {
      columnNames[i] = columnNames[i].trim();
    }
    return columnNames;
  }

  public boolean isPublished()
  {
    return published;
  }

  public boolean useDefaultDescriptionFile()
  {
    return useDefaultDescriptionFile;
  }

  public void setUseDefaultDescriptionFile(final boolean useDefaultDescriptionFile)
  {
    this.useDefaultDescriptionFile = useDefaultDescriptionFile;
  }

  public void setServerResponse(final String serverResponse)
  {
    this.serverResponse = serverResponse;
  }

  /**
   * Returns one line that names the feature and the outcome of its server response.
   *
   * @return the publish status
   */
  public String getPublishStatus()
  {
    String outcome = serverResponse;
    if (SUCCESS_TXT.equals(serverResponse))
    {
      outcome = PUBLISH_TXT.equals(getAction()) ? PUBLISHED_TXT : UNPUBLISHED_TXT;
    }
    else if (USER_CANCEL_STATUS.equals(serverResponse))
    {
      outcome = CANCELED_TXT;
    }
    return featureTypeName + STATUS_SEPARATOR + outcome;
  }

  @Override
  public String toString()
  {
    return featureTypeName;
  }
}
