/*
 * Supplies the reports UI with its localized text. Each public static String field receives the
 * value of the property key with the same name. The static initializer fills them from the bundle
 * named by BUNDLE_NAME through NLS.initializeMessages. A second ResourceBundle, loaded from that
 * same base name, serves getString for lookups by a key chosen at run time. Both are set up once,
 * when the class is first used, so reading any field or calling getString loads the properties
 * first.
 */
package com.obmenix.isxc.reports.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {
	
	/**
	 * Base name shared by the ResourceBundle lookup and the NLS initializer, so both read the same
	 * properties files. The dotted name resolves to a messages.properties file in this package's
	 * resource path, plus any locale-specific variants such as messages_de.properties.
	 */
	private static final String BUNDLE_NAME = "com.obmenix.isxc.reports.ui.messages"; //$NON-NLS-1$

	/**
	 * Loaded during class initialization, in text order, so it exists before the static block runs
	 * and before any getString call. If no bundle matches the base name, ResourceBundle.getBundle
	 * throws MissingResourceException. Class initialization then fails, and every later use of
	 * Messages in the same class loader fails too. The locale is the JVM default at the moment of
	 * first use.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);
	
	/**
	 * Blocks instances; all text is reached through static members.
	 */
	private Messages() {}
	
	/**
	 * NLS assigns these fields reflectively, matching each field name exactly against a key in the
	 * properties file. Renaming a field without renaming its key, or the reverse, leaves the field
	 * without its text. The fields must stay public, static and non-final so the initializer can
	 * write them. A field whose key is absent gets NLS's own missing-message text rather than
	 * staying null.
	 */
	public static String AbstractReportHandler_GetSensorsProgressMessage;
	public static String AdvancedReportOptionsPropertyPage_Title;
	
	/**
	 * Display names only; each delimiter choice has its own key, so adding a delimiter needs both
	 * a field here and a matching entry in every properties file.
	 */
	public static String delimiterComma;
	public static String delimiterSemicolon;
	public static String delimiterSpace;
	public static String delimiterTab;
	
	public static String reportName;
	public static String exportReport;
	public static String enableExport;
	public static String summaryData;
	public static String export;
	public static String delimiter;
	
	/**
	 * Keys here carry no class-name prefix, unlike the ClassName_member keys further down. Either
	 * style works, because only exact name equality links a field to its key.
	 */
	public static String chooseDeviceSensorsTitle;

	public static String chooseDeviceSensorsDescription;
	public static String chooseDeviceSensorsNoNextDescription;
	public static String chooseSensorsLabel;
	public static String selectDeselectAllLabel;
	public static String deviceSensorsColumnLabel;
	public static String sensorNameColumnLabel;
	public static String highlightAlertingCheckboxLabel;
	
	public static String sensorLocationColumnLabel;
	
	public static String retrievingSensorDataMessage;
	public static String hostnameColumn;
	public static String reportOptionsLabel;
	
	public static String sensorSeverityLabelProvider;
	public static String deviceStatusColumnLabel;

	public static String deviceTypeColumnLabel;
	public static String tooltipLabelPart2;
	public static String tooManyDevicesMessage;
	public static String tooManyDevicesTitle;
	public static String mustSelectSensorsErrorMessage;
	public static String tooManySensorsChecked;
	public static String waytooManySensorsChecked;
	
	/**
	 * Each relative time range is a separate key, so translations must supply every one. A range
	 * missing from a locale file falls back to the base bundle's text through ResourceBundle's
	 * parent chain.
	 */
	public static String last12Hours;
	public static String last6Hours;
	public static String lastDay;
	public static String lastHour;
	public static String lastMonth;
	public static String lastWeek;
	public static String thisDay;
	public static String thisMonth;
	public static String thisWeek;

	public static String errorTitle;
	public static String errorOpeningReportMessage;
	
	public static String exportReportLabel;
	public static String deviceColumnHeader;
	public static String sensorColumnHeader;
	public static String locationColumnHeader;
	public static String sensorMinValueColumnHeader;
	public static String sensorMaxValueColumnHeader;
	public static String sensorAvgValueColumnHeader;
	public static String sensorCurrentValueColumnHeader;
	public static String defaultDeviceSensorReportTitle;
	public static String retrievingReportData;
	public static String updatingReportMessage;
	public static String report;
	
	/**
	 * Items ending in Mnemonic are independent keys from their label fields. Changing a label's
	 * text in one locale does not update the matching mnemonic entry.
	 */
	public static String reportChartContextZoomIn;
	public static String reportChartContextZoomInMnemonic;
	public static String reportChartContextZoomOut;
	public static String reportChartContextZoomOutMnemonic;
	public static String reportFormatLabel;
	public static String scheduledDays;
	public static String scheduledTime;
	public static String scheduled;
	public static String summarized;
	public static String scheduledYes ;
	public static String scheduledNo;
	public static String exportName;
	/**
	 * The spelling Mnumonic is the key itself. A properties entry spelled differently would not
	 * reach this field.
	 */
	public static String saveAsToolBtnMnumonic;
	public static String saveAsToolBtnText;
	public static String saveReportTitle;
	public static String saveReportMessage;
	
	public static String saveToolBtnMnumonic;
	public static String saveToolBtnText;
	
	public static String editReportTitle;
	public static String editReportMessage;
	public static String editReportMnemonic;
	
	public static String confirmDeleteDeviceReportTitle;
	public static String confirmDeleteDeviceReportMessage;
	
	public static String runGraph;
	public static String runTable;
	public static String runSummary;
	public static String retrievingExportsMessage;
	public static String specifyReportName;
	public static String reportNameExists;
	public static String reportNameLabel;
	public static String noExport;
	public static String specifyExport;
	
	
	/**
	 * Legend, color and value labels for chart displays; like every field here, they keep their
	 * value for the rest of the session once assigned, because nothing reassigns them after the
	 * static block.
	 */
	public static String colorLegendLabel;
	public static String managementDeviceLegendLabel;
	public static String monitoredDeviceLegendLabel;
	public static String sensorLegendLabel;
	public static String sensorTypeColumnLabel;
	public static String unitsLegendLabel;
	
	public static String lowValueLegendLabel;
	public static String highValueLegendLabel;
	public static String averageValueLegendLabel;
	public static String dateRangeTemplate;
	
	/**
	 * Read like any other field after initialization; because the values are plain Strings, any
	 * substitution of runtime values has to happen where they are used, not here.
	 */
	public static String noDataAvailableForSensors;
	public static String noSensorsTitle;
	public static String deviceGroupHasNoSensors;
	public static String deviceGroupQuickReports ;
	public static String deviceHasNoSensors;
	public static String alertedDevicesHasNoSensors;
	
	public static String clearFilter;
	public static String search;
	public static String runDeviceReport;
	
	public static String graphHeaderLabel;
	

	public static String specifyDeviceSensors;
	public static String specifyNameAndScheduling;
	public static String specifyNameAndSchedulingDescription;
	public static String reportViewTitle;
	public static String unsavedReportViewTitle;
	public static String graphReportType;
	public static String graphTypeLabel;
	public static String tableReportType;
	public static String tableTypeLabel;
	public static String summaryReportType;
	public static String summaryTypeLabel;
	
	public static String retrievingNewDeviceReportData;
	public static String editGraphLabel;
	
	public static String temperatureGraphLabel;
	public static String humidityGraphLabel;
	public static String voltageGraphLabel;
	
	public static String powerWattsGraphLabel;

	/**
	 * Menu labels for sensor types kept apart from the graph labels above, so the same sensor type
	 * can read differently in a menu and on a graph axis.
	 */
	public static String airFlowMenuLabel;
	public static String ampDetectorMenuLabel;
	public static String audioMenuLabel;
	public static String dewPointMenuLabel;
	public static String doorMenuLabel;
	public static String dryContactMenuLabel;
	public static String motionMenuLabel;
	public static String powerVAGraphLabel;
	public static String noDataAvailableForSensorType;
	public static String noteAboutMaxNumberOfSensors;
	public static String chartTooltipLabel;
	public static String chartAlertTooltipLabel;
	public static String editGraphMessage;
	public static String editGraphDescription;
	public static String changeSensorTypeLabel;
	public static String exportChartLabel;
	public static String allSensorsShown;
	public static String confirmationDialogTitle;
	public static String testExportButtonLabel;
	public static String exportNameHeader;
	public static String exportServerTypeHeader;
	public static String exportUsernameHeader;
	public static String exportServerHostOrIPHeader;
	public static String addExportButtonLabel;
	public static String addExportWizardLabel;
	public static String removeExportButtonLabel;
	public static String editExportButtonLabel;
	public static String editExportWizardLabel;
	
	/**
	 * Dialog titles for each export kind, one key per kind. A new export kind needs a new field
	 * and key here, because NLS fills only declared fields.
	 */
	public static String chooseExportTypeTitle;
	public static String ftpExportConfigTitle;
	public static String httpExportConfigTitle;
	public static String emailExportConfigTitle;
	public static String windowsExportConfigTitle;
	public static String nfsExportConfigTitle;
	
	public static String exportChooseTypePageDescription;
	public static String exportType;
	public static String ftpExport;
	public static String emailExport;
	public static String httpExport;
	public static String windowsExport;
	public static String nfsExport;
	public static String exportDescription;
	public static String exportNameLabel;
	public static String exportHostLabel;
	public static String portLabel;
	public static String exportPassiveTransferLabel;
	public static String userCancelledMsg; 
	public static String usernameLabel;
	public static String passwordLabel;
	public static String verifyPasswordLabel;
	public static String exportTargetDirectoryLabel;
	public static String exportEntrySettingsLabel;
	public static String exportDomainLabel;
	public static String exportShareLabel;
	public static String exportSubdirectoryLabel;
	public static String exportNFSProtocolLabel;
	public static String exportNFSVersionLabel;
	public static String exportSMBSecurityLabel;
	public static String exportTargetUrlLabel;
	public static String exportRequiresAuthenticationLabel;
	public static String exportSSLOptionsLabel;
	public static String noVerification;
	public static String verifyCertificate;
	public static String verifyCertificateAndHostname;
	public static String exportSubjectLabel;
	public static String exportBodyLabel;
	public static String exportAddressesLabel;
	public static String exportAddButton;
	public static String exportRemoveButton;
	public static String addEmailDialogTitle;
	public static String addEmailDialogMessage;
	public static String invalidEmailDialogTitle;
	public static String invalidEmailDialogMessage;
	public static String exportDeleteMessageBeingUsed;
	public static String exportDeleteMessage;
	
	/**
	 * Validation and result texts for export settings. They are looked up once at startup, so
	 * changing the JVM locale later does not change them.
	 */
	public static String exportBlankTextError;
	public static String exportPasswordsDontMatchError;
	public static String exportPortError;
	public static String duplicateExportNameError;
	public static String exportNoEmailAddressesError;
	public static String noSpaceInShareError;
	public static String noSpaceInDirectoryError;
	public static String pathTraversalError;
	public static String exportFailedTitle;
	public static String exportTestFailed;
	public static String exportSucessTitle;
	public static String exportTestSuccess;
	
	public static String exportConfigurationBtnLabel;
	public static String exportConfigurationDialogTitle;
	public static String exportConfigurationMessage;
	public static String exportingMsg;
	
	public static String alarmValue;
	
	public static String maxNumberSensorsInReportMessage;
	public static String invalidReportNameMessage;
	public static String clickNextToConfigureSaveReportSettings;
	public static String chooseDeviceSensorsHeader;
	public static String parentDeviceColumnHeader;
	public static String sensorUnitsColumnHeader;
	public static String tooMuchDataReturned;
	public static String warning;
	public static String allAvailableData;
	/**
	 * Time unit words kept as separate keys so each locale can give its own word and form.
	 */
	public static String seconds;
	public static String minutes;
	public static String hours;
	public static String dayOfMonth;
	public static String days;
	public static String daysOfWeek;
	public static String reportInterval;
	public static String configureRefresh;
	public static String configureRefreshMessage;
	public static String enableRefresh;
	public static String refreshInterval;
	/**
	 * Refresh interval labels, one key per offered interval; the numeric intervals themselves are
	 * not stored here.
	 */
	public static String thirtySeconds;
	public static String oneMinute;
	public static String fiveMinutes;
	public static String tenMinutes;
	public static String fifteenMinutes;
	public static String firstOfMonth;
	public static String thirtyMinutes;
	public static String oneHour;
	
	public static String openSummaryData;
	public static String openSummaryDataMnemonic;
	public static String openTableData;
	public static String openTableDataMnemonic;
	public static String columnOptionsLabel;
	public static String configureColumnLink;
	public static String configureColumnsButtonLabel;
	public static String reportOptionsTitle;
	public static String reportOptionsMessageHighlight;
	public static String reportOptionsMessageColumns;
	public static String availableColumns;
	public static String chooseColumns;
	public static String addColumnButtonText;
	public static String removeColumnButtonText;
	public static String moveUpButtonText;
	public static String moveDownButtonText;
	
	public static String customPropertyDeviceColumnHeader;
	public static String customPropertySensorColumnHeader;
	public static String atLeastOneColumnSelectedError;
	
	/**
	 * Keys of the form ClassName_member keep the class prefix as part of the key, so moving or
	 * renaming the class does not require renaming these keys. They only need to match the field
	 * names.
	 */
	public static String BaseReportView_maxPtsMessage;
	public static String BaseReportView_maxPtsTitle;
	public static String BaseReportView_RefreshInterval;
	public static String BaseReportView_RefreshIntervalPnemonic;
	public static String BaseSensorDataDialog_editToolTip;
	public static String BaseSensorDataDialog_FilterBarItemCount;
	public static String BaseSensorDataDialog_NumbersAsWords;
	public static String ChartHelper_AllSensorTypes;
	public static String ChartHelper_MultipleDeviceGroups;
	public static String ChooseDeviceReportSensorsComposite_ChooseSensorTypesButtonToolip;
	public static String ChooseDeviceReportSensorsComposite_CustomTypeRadioButtonLabel;
	public static String ChooseDeviceReportSensorsComposite_DeviceDeviceGroupButtonTooltip;
	public static String ChooseDeviceReportSensorsComposite_DeviceDeviceGroupGroupHeader;
	/**
	 * Mulitple is spelled this way in both the field and the key; the two must stay identical.
	 */
	public static String ChooseDeviceReportSensorsComposite_DeviceDeviceGroupTextFieldMulitpleDevices;
	public static String ChooseDeviceReportSensorsComposite_DeviceDeviceGroupTextFieldNoneDevices;
	public static String ChooseDeviceReportSensorsComposite_ReportTypeGroupHeader;
	public static String ChooseDeviceReportSensorsComposite_RetreivingSensorsProgressMessage;
	public static String ChooseDeviceReportSensorsComposite_SensorTypeRadioButtonLabel;
	public static String ChooseDeviceReportSensorsComposite_SensorTypesTextFieldMultipleTypes;
	public static String ChooseDevicesAndDeviceGroups_DialogColumnTitle_Hostname;
	public static String ChooseDevicesAndDeviceGroups_DialogColumnTitle_Label;
	public static String ChooseDevicesAndDeviceGroups_DialogColumnTitle_Location;
	public static String ChooseDevicesAndDeviceGroups_DialogColumnTitle_Model;
	public static String ChooseDevicesAndDeviceGroups_DialogColumnTitle_ParentDevice;
	public static String ChooseDevicesAndDeviceGroupsDialog_ShellTitle;
	public static String ChooseSensorReportCriteriaComposite_chooseDeviceAndSensorType;
	public static String ChooseSensorTypeDialog_selectAll;
	public static String ChooseSensorTypeDialog_ShellTitle;
	public static String EditSensorReportHandler_CustomReportLabel;
	public static String OverView_exportGraphMnemonic;
	/**
	 * Muliple matches the properties key exactly; correcting one side alone breaks the lookup.
	 */
	public static String OverView_MulipleSensorTypes;
	public static String OverView_MulipleSensorTypesSeparator;
	public static String OverView_NoDataAvailable;
	public static String OverView_panMnemonic;
	public static String OverView_processingData;
	public static String OverView_refreshMnemonic ;
	public static String OverView_renameMnemonic;
	public static String OverView_scheduleMnemonic;
	public static String OverView_summaryDataMnemonic;
	public static String OverView_tabledataMnemonic;
	public static String OverView_toolbarExportGraph;
	public static String OverView_toolbarPan;
	public static String OverView_toolbarRefresh;
	public static String OverView_toolbarRename;
	public static String OverView_toolbarSchedule;
	public static String OverView_toolbarSummaryData;
	public static String OverView_toolbarTableData;
	public static String OverView_toolbarTracer;
	public static String OverView_toolbarTrendline;
	public static String OverView_toolbarZoomIn;
	public static String OverView_toolbarZoomOut;
	public static String OverView_tracerMnemonic;
	public static String OverView_trendlineMnemonic;
	public static String OverView_TotalSensorsLabel;
	public static String OverView_UnsaveReportTitle;
	public static String OverView_zoomInMnemonic;
	public static String OverView_zoomOutMnemonic;
	
	public static String sensorDeltaValueColumnHeader;
	public static String trendlineMixedSensorsMessage;
	public static String trendlineMixedSensorsTitle;
	public static String printingGraph;
	public static String RawDataDialog_MaxPtsMessage;
	public static String ReportCriteriaPropertyPage_Title;
	public static String ReportEntryPreferenceDialog_ShellTitle;
	public static String SaveReportHandler_saveAsPrefix;
	public static String ScheduleAndSaveReportOptionsPropertyPage_Submessage;
	public static String ScheduleDeviceReportComposite_locale;
	public static String ScheduleDeviceReportComposite_userServerLocale;
	public static String SensorDataDialog_DefaultFileName;
	public static String SensorDataDialog_Message;
	public static String SensorDataDialog_ShellText;
	public static String SensorDataDialog_Title;
	public static String ShowDeltaTotalLabel;
	public static String StateSensorTickUnitUnplugged;
	public static String commStatus;
	public static String commStatusMnemonic;
	public static String SummaryDataDialog_DefaultFileName;
	public static String SummaryDataDialog_Message;
	public static String SummaryDataDialog_ShellText;
	public static String SummaryDataDialog_Title;
	public static String tooManyColumnsMessage;
	public static String totalDeltaValue;
	public static String TrendlineChartHandler_ToggleTrendlines;
	/**
	 * Sensor type names; the lowercase forms are themselves the keys and are distinct from the
	 * graph and menu label keys above.
	 */
	public static String airflow;
	public static String audio;
	public static String current;
	public static String dewpoint;
	public static String door;
	public static String drycontact;
	public static String energyKWH;
	public static String humidity;
	public static String motionsensor;
	public static String powerva;
	public static String powerkva;
	public static String powerwatts;
	public static String powerkwatts;
	public static String temperature;
	public static String voltage;
	/**
	 * Mnemonic keys paired by name with the sensor type fields above; each pair is two independent
	 * entries in every properties file.
	 */
	public static String airflowMnemonic;
	public static String audioMnemonic;
	public static String currentMnemonic;
	public static String dewpointMnemonic;
	public static String doorMnemonic;
	public static String drycontactMnemonic;
	public static String energyKWHMnemonic;
	public static String humidityMnemonic;
	public static String motionMnemonic;
	public static String powerVAMnemonic;
	public static String powerkVAMnemonic;
	public static String powerWattsMnemonic;
	public static String powerkWattsMnemonic;
	public static String tempMnemonic;
	public static String voltageMnemonic;
	public static String noneBrackets;
	
	public static String powervaSubmenuLabel;
	public static String powerwattsSubmenuLabel;
	
	/**
	 * Texts for the saved-report management buttons and dialogs, filled by the same reflective
	 * pass as all fields above.
	 */
	public static String reportScheduledExportDialogTitle;
	public static String reportScheduledExportDialogMessage;
	public static String btnEditReportCriteria;
	public static String btnEditReportSchedule;
	public static String btnTestScheduledExportNow;
	public static String btnDeleteSavedReport;
	public static String btnManageExportActions;
	public static String btnNewSavedReport;
	public static String saveReportNameMsg;
	public static String saveReportNameTitle;
	public static String renameReportNameTitle;
	
	
	
	/**
	 * Reads the value straight from RESOURCE_BUNDLE at call time instead of from a field, so it
	 * can fetch keys that have no field here. A missing key does not throw; it returns the key
	 * wrapped in exclamation marks, which shows the gap in the UI. A null key makes
	 * ResourceBundle.getString throw NullPointerException, and this method does not catch it.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// Because key is a String, the char operand is converted and concatenated rather than
			// added numerically. For example, getString("noSuchKey") with no such entry returns
			// "!noSuchKey!".
			return '!' + key + '!';
		}
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
