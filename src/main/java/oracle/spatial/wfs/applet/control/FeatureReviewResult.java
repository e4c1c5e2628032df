/*
 * Collects the validation messages for a feature that is about to be published or unpublished.
 * Instances come only from the static validate methods. Each failed check appends its enum message
 * and marks the result invalid, so every problem is reported together instead of stopping at the
 * first one. AppletController.showValidationErrors displays the collected list.
 */
package oracle.spatial.wfs.applet.control;

import java.util.ArrayList;
import java.util.logging.Logger;

import oracle.spatial.wfs.applet.io.FileLoader;
import oracle.spatial.wfs.applet.util.Constants;
import oracle.spatial.wfs.beans.Feature;

/**
 * This class stores the result of feature validation errors.
 */
public class FeatureReviewResult 
{
	/**
	 * This limit is compared against the trimmed feature type name.
	 */
	public static final int FEATURE_NAME_MAX_SIZE = 32;
	
	/**
	 *
	 * This enumerator class defines errors that occur when
	 * you review your feature.
	 * 
	 */
	public static enum ReviewFeatureErrors
	{
		/** Empty namespace error. */
		EMPTY_NAMESPACE("Namespace cannot be left blank. Provide a valid namespace URL."),
		
		/** Empty alias error. */
		EMPTY_ALIAS("Alias cannot be left blank. Provide a valid alias name."),
		
		/** Empty feature name error. */
		EMPTY_FEATURE_NAME("Your feature needs to have a name."),
		
		/** Empty columns error. */
		EMPTY_COLUMN_INFO("Type a valid column information."),
		
		/** Empty description file error. */
		EMPTY_DESCRIPTION_FILE("You need to specify a description file for your feature."),
		
		/** Error loading description file. */
		ERROR_READING_DESCRIPTION_FILE("There was an error reading the description file. Please review."),
		
		/** Feature name greater than 32 characters. */
		FEATURE_NAME_SIZE("The feature name cannot exceed 32 characters, please correct.");

		// Fields
		private String errorMessage;

		/**
		 * Constructor
		 * 
		 * @param errorMessage
		 *            message with a detailed description of the featured
		 *            review error.
		 */
		private ReviewFeatureErrors(String errorMessage)
		{
			this.errorMessage = errorMessage;
		}

		/**
		 * This method returns a detailed description of the featured
		 * review error.
		 * @return the error message
		 * @see #errorMessage
		 */
		public String getErrorMessage()
		{
			return errorMessage;
		}
	}
	
	// Fields
	private boolean valid = true;
	/**
	 * Messages appear in the order the checks run: namespace, alias, name, column information,
	 * then description file.
	 */
	private final ArrayList<String> errorList = new ArrayList<String>();

	// Utilities
	private static final Logger logger = Logger.getLogger(ReviewFeatureErrors.class.getName());

	/**
	 * Constructor (private).
	 */
	private FeatureReviewResult()
	{
	}

	/**
	 * This method returns the FeatureReviewResult object created
	 * from the validation of the feature properties to be published.
	 * @param feature feature to be validated.
	 * @return the result of the validation.
	 */
	public static FeatureReviewResult validateFeatureForPublishing(Feature feature)
	{
		FeatureReviewResult result = new FeatureReviewResult();
		
		if(Constants.isEmptyString(feature.getNamespaceURL()))
		{
			result.addError(ReviewFeatureErrors.EMPTY_NAMESPACE);
		}
		if(Constants.isEmptyString(feature.getNamespaceAlias()))
		{
			result.addError(ReviewFeatureErrors.EMPTY_ALIAS);
		}
		if(Constants.isEmptyString(feature.getFeatureTypeName()))
		{
			result.addError(ReviewFeatureErrors.EMPTY_FEATURE_NAME);
		}
		else if (feature.getFeatureTypeName().trim().length() > FEATURE_NAME_MAX_SIZE)
		{
			result.addError(ReviewFeatureErrors.FEATURE_NAME_SIZE);
		}
		if(Constants.isEmptyString(feature.getColumnInfo()))
		{
			result.addError(ReviewFeatureErrors.EMPTY_COLUMN_INFO);
		}
		// The description file is checked only when the feature does not use the default one. It
		// is loaded through FileLoader to confirm it has content, so an empty result reports the
		// read error.
		if(!feature.useDefaultDescriptionFile())
		{
			if(Constants.isEmptyString(feature.getDescriptionFile()))
			{
				result.addError(ReviewFeatureErrors.EMPTY_DESCRIPTION_FILE);
			}
			else
			{
				String descriptionString = FileLoader.loadFile(feature.getDescriptionFile());
				if(Constants.isEmptyString(descriptionString))
				{
					result.addError(ReviewFeatureErrors.ERROR_READING_DESCRIPTION_FILE);
				}
			}
		}
		return result;
	}
	
	/**
	 * This method returns the FeatureReviewResult object created
	 * from the validation of the feature properties to be unpublished.
	 * 
	 * Returns always a valid result.
	 * 
	 * @param feature feature to be validated.
	 * @return the result of the validation.
	 */
	public static FeatureReviewResult validateFeatureForUnpublishing(Feature feature)
	{
		// No checks are made, so the result is always valid with an empty error list.
		FeatureReviewResult result = new FeatureReviewResult();
		
		return result;
	}
	
	/**
	 * Returns <b>true</b> if the review is valid.
	 * @return <b>true</b> if the review result is valid.
	 */
	public boolean isValid()
	{
		return valid;
	}
	/**
	 * Adds an error to the error list.
	 * @param error error to be added to the review result.
	 */
	private void addError(ReviewFeatureErrors error)
	{
		errorList.add(error.getErrorMessage());
		// Once false, valid never becomes true again, because errors cannot be removed.
		valid = false;
	}
	
	/**
	 * This method returns the list of errors found.
	 * @return the errorList
	 * @see #errorList
	 */
	public ArrayList<String> getErrorList()
	{
		// The list is returned directly, so changes made by the caller alter this result.
		return errorList;
	}
	
}
