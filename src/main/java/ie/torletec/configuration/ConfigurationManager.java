/*
 * Exposes setting keys from ConfigurationConstants as typed static getters. Every call goes back
 * to the shared Configuration through getIntegerOption or getStringOption, and nothing is cached
 * in this class. Flag getters turn the integer reading into a boolean: 0 gives false and any other
 * value gives true, so a missing or non-numeric setting reads as false. The two string getters
 * return an empty string, never null, when the setting is absent.
 */
package ie.torletec.configuration;

public class ConfigurationManager extends AbstractConfigurationManager {

	/**
	 * Unboxes the Integer from getIntegerOption, which cannot be null here because failed parses
	 * fall back to 0; for example, a stored '15' gives 15 and '15m' gives 0.
	 */
	public static int getWebProductUploadBatchDelayInMinutes() {
		return getIntegerOption(ConfigurationConstants.webproductUploadBatchDelayInMinutes);
	}

	/**
	 * Example: a stored '1' or '-1' gives true, while '0', 'true' or no entry at all give false,
	 * because only integer text is parsed.
	 */
	public static boolean isRestrictDepotInCalculationToWorkstationDepot() {
		Integer option = getIntegerOption(ConfigurationConstants.isRestrictDepotInCalculationToWorkstationDepot);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}

	public static boolean isOrderReturnLinesBySiteDeptDeptGroup() {
		Integer option = getIntegerOption(ConfigurationConstants.isOrderReturnLinesBySiteDeptDeptGroup);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean isOrderingProductPriceListByName() {
		Integer option = getIntegerOption(ConfigurationConstants.isOrderingProductPriceListByName);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean isUsingExternalNoteOnInvoice() {
		Integer option = getIntegerOption(ConfigurationConstants.isUsingExternalNoteOnInvoice);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean useQuotationOrOrderDateForDelivery() {
		Integer option = getIntegerOption(ConfigurationConstants.useQuotationOrOrderDateForDelivery);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the stored text unchanged, or an empty string when the key is unset, so callers need
	 * no null check.
	 */
	public static String getDeleteButtonTextForReturn() {
		return getStringOption(ConfigurationConstants.deleteButtonTextForReturn);
	}
	
	public static boolean enableEmailInBackOfficeDialog() {
		Integer option = getIntegerOption(ConfigurationConstants.enableEmailInBackOfficeDialog);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean isDefaultToFirstSiteInBusinessDocument() {
		Integer option = getIntegerOption(ConfigurationConstants.defaultToFirstSiteInBusinessDocument);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean sendByEmailIFAddressIsPresent() {
		Integer option = getIntegerOption(ConfigurationConstants.sendByEmailIFAddressIsPresent);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean addMultipleJobsToContract() {
		Integer option = getIntegerOption(ConfigurationConstants.addMultipleJobsToContract);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * A value such as 'yes' is not an integer, so it parses to 0 and this returns false.
	 */
	public static boolean defaultPlantStatusRepToDepot() {
		Integer option = getIntegerOption(ConfigurationConstants.defaultPlantStatusRepToDepot);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean defaultToSmartcardForPayment() {
		Integer option = getIntegerOption(ConfigurationConstants.defaultToSmartcardForPayment);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * Uses the same integer-to-boolean rule as the other flags and reads its own key, separate
	 * from the one remindToCheckSiteOnDocket reads.
	 */
	public static boolean remindToCheckSiteOnContract() {
		Integer option = getIntegerOption(ConfigurationConstants.remindToCheckSiteOnContract);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean remindToCheckSiteOnDocket() {
		Integer option = getIntegerOption(ConfigurationConstants.remindToCheckSiteOnDocket);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean noTotalEditIfThereAreBundles() {
		Integer option = getIntegerOption(ConfigurationConstants.noTotalEditIfThereAreBundles);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean includeOverbookedInPlantStatus() {
		Integer option = getIntegerOption(ConfigurationConstants.includeOverbookedInPlantStatus);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean showUnitCostInPlantStatus() {
		Integer option = getIntegerOption(ConfigurationConstants.showUnitCostInPlantStatus);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}

	public static boolean doNotShowPluOnJobReport() {
		Integer option = getIntegerOption(ConfigurationConstants.doNotShowPluOnJobReport);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * The getter name and the key it reads differ by one letter, so renaming either side means the
	 * stored setting must be renamed to match.
	 */
	public static boolean doNotShowSuspendedDeliveries() {
		Integer option = getIntegerOption(ConfigurationConstants.doNotShowsSuspendedDeliveries);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean doNotPrintCertLogos() {
		Integer option = getIntegerOption(ConfigurationConstants.doNotPrintCertLogos);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean doNotUseModalObjectJobReportStyle() {
		Integer option = getIntegerOption(ConfigurationConstants.doNotUseModalObjectJobReportStyle);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Like every flag here, the answer is recomputed from the configuration on each call rather
	 * than stored.
	 */
	public static boolean plantStatusOrderChanged() {
		Integer option = getIntegerOption(ConfigurationConstants.plantStatusOrderChanged);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean specificjobstatus() {
		Integer option = getIntegerOption(ConfigurationConstants.specificjobstatus);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean doNotAllowPaymentsOnSuspendedCustomers() {
		Integer option = getIntegerOption(ConfigurationConstants.doNotAllowPaymentsOnSuspendedCustomers);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean showSiteInReturn() {
		Integer option = getIntegerOption(ConfigurationConstants.showSiteInReturn);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * No inversion happens here: a stored 1 returns true for this negatively named option, the
	 * same as for the positively named ones.
	 */
	public static boolean doNotAutoDetermineRate() {
		Integer option = getIntegerOption(ConfigurationConstants.doNotAutoDetermineRate);
		if (option.intValue() == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Hands back the setting as raw JSON text without parsing or validating it; an unset key gives
	 * an empty string, which callers have to handle before parsing.
	 */
	public static String getSaleLineAutoRefundItemsForQuotationJson() {
		return getStringOption(ConfigurationConstants.saleLineAutoRefundItemsForQuotationJson);
	}
}
