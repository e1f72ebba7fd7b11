/*
 * Holds the key strings under which settings are looked up in the shared configuration; each
 * constant's value is spelled exactly like its own name, and ConfigurationManager passes these
 * keys to the integer or string readers of AbstractConfigurationManager.
 */
package ie.torletec.configuration;

public interface ConfigurationConstants {
	//Config field names.
	public final static String isStrictSigningEnabled = "isStrictSigningEnabled";
	public final static String isCourierOtherOptionDisabled = "isCourierOtherOptionDisabled";
	/**
	 * Read as a whole number of minutes; a missing or non-numeric value comes back as 0.
	 */
	public final static String webproductUploadBatchDelayInMinutes = "webproductUploadBatchDelayInMinutes";
	/**
	 * Flag keys like this one are read as integers, where 0, a missing value or non-numeric text
	 * count as false and any other number, negative ones included, counts as true.
	 */
	public final static String isRestrictDepotInCalculationToWorkstationDepot = "isRestrictDepotInCalculationToWorkstationDepot";
	public final static String isOrderReturnLinesBySiteDeptDeptGroup = "isOrderReturnLinesBySiteDeptDeptGroup";
	public final static String isOrderingProductPriceListByName = "isOrderingProductPriceListByName";
	public final static String isUsingExternalNoteOnInvoice = "isUsingExternalNoteOnInvoice";
	public final static String deleteButtonTextForReturn = "deleteButtonTextForReturn";
	public final static String enableEmailInBackOfficeDialog = "enableEmailInBackOfficeDialog";
	public final static String useQuotationOrOrderDateForDelivery = "useQuotationOrOrderDateForDelivery";
	public final static String defaultToFirstSiteInBusinessDocument = "defaultToFirstSiteInBusinessDocument";
	public final static String sendByEmailIFAddressIsPresent = "sendByEmailIFAddressIsPresent";
	public final static String addMultipleJobsToContract = "addMultipleJobsToContract";
	public final static String defaultPlantStatusRepToDepot = "defaultPlantStatusRepToDepot";
	public final static String defaultToSmartcardForPayment = "defaultToSmartcardForPayment";
	public final static String remindToCheckSiteOnContract ="remindToCheckSiteOnContract";
	public final static String remindToCheckSiteOnDocket ="remindToCheckSiteOnDocket";
	public final static String noTotalEditIfThereAreBundles ="noTotalEditIfThereAreBundles";
	public final static String includeOverbookedInPlantStatus ="includeOverbookedInPlantStatus";
	public final static String showUnitCostInPlantStatus ="showUnitCostInPlantStatus";
	public final static String doNotShowPluOnJobReport ="doNotShowPluOnJobReport";
	/**
	 * The key text contains 'Shows' while its reader in ConfigurationManager is named
	 * doNotShowSuspendedDeliveries; the stored setting is looked up by the key text as written
	 * here.
	 */
	public final static String doNotShowsSuspendedDeliveries ="doNotShowsSuspendedDeliveries";
	public final static String doNotPrintCertLogos ="doNotPrintCertLogos";
	public final static String plantStatusOrderChanged ="plantStatusOrderChanged";
	public final static String doNotUseModalObjectJobReportStyle="doNotUseModalObjectJobReportStyle";
	public final static String specificjobstatus="specificjobstatus";
	public final static String doNotAllowPaymentsOnSuspendedCustomers="doNotAllowPaymentsOnSuspendedCustomers";
	public final static String showSiteInReturn="showSiteInReturn";
	public final static String doNotAutoDetermineRate="doNotAutoDetermineRate";

	/**
	 * Its value is returned as raw text, empty when unset, so any JSON parsing is left to the
	 * caller.
	 */
	public final static String saleLineAutoRefundItemsForQuotationJson="saleLineAutoRefundItemsForQuotationJson";

}
