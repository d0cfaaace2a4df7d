package com.obmenix.isxc.reports.ui.composites;

import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.model.IExportConfigurationListener;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.ReportsCronSettingsHelper;
import com.obmenix.isxc.reports.ui.comparators.LabelComparator;
import com.obmenix.isxc.reports.ui.dialogs.TableOptionsDialog;
import com.obmenix.isxc.settings.model.server.ICentralServerService;
import com.obmenix.isxc.settings.model.timesettings.TimeZoneConfig;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.isxc.widgetutils.comparators.LocaleComparator;
import com.obmenix.isxc.widgetutils.cron.CronSettingsHelper;
import com.obmenix.isxc.widgetutils.labelproviders.LocaleLabelProvider;
import com.netbotz.model.export.ExportConfig;
import com.netbotz.model.report.ReportEntry;
import com.netbotz.model.report.ReportType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * A composite widget that allows you to schedule a report
 */

@SuppressWarnings ( "deprecation" )
public class ScheduleDeviceReportComposite
    extends Composite
    implements
        IExportConfigurationListener
{
    // id used to represent the export not specified error
    public static final String SPECIFY_EXPORT_ERROR =
        "SPECIFY_EXPORT_ERROR";

    // error id used if the report name is of invalid syntax
    public static final String INVALID_EXPORT_NAME_ERROR =
        "INVALID_EXPORT_NAME_ERROR";

    // token used to represent no export
    private final static Object NONE = new Object();

    // A snapshot taken once in the constructor and used for the first combo input. Later refreshes
    // in exportChanged read the service again rather than this collection.
    private final Collection<ExportConfig> exportConfigs;

    // the list of delimiter configs for selection
    private final Collection<DelimiterConfig> delimiterConfigs;

    // the report definition to be scheduled
    private final ReportEntry reportEntry;

    // the error list for the component
    private final ObservableErrorList errorList;

    // the enable export button used to turn the export on and off
    private Button enableExportButton;

    // the combo viewer used to select a target export for the export
    private ComboViewer exportComboViewer;

    // the combo viewer used to select a delimiter
    private ComboViewer delimiterComboViewer;

    // scheduling settings helper
    private CronSettingsHelper cronSettingsHelper;

    // the current time zone
    private final TimeZone currentTimeZone;

    // a reference to the report service
    private final IDeviceReportsService deviceReportsService;

    // Opens the table options dialog. It is enabled only while the export checkbox is selected.
    private Link configColumnLink;

    // link to create a new export
    private Link createExportLink;

    private Label localeLabel;

    // Combo input: the default-locale message string first, then one Locale per available id.
    // updateReportEntry relies on the default being the only String entry.
    private final List<Object> locales = new ArrayList<Object>();

    private ComboViewer localeCombo;

    // a map for mapping Locale to a code
    private final Map<Locale, String> localeMap =
        new HashMap<Locale, String>();

    /**
     * Constructor
     *
     * @param parent The parent composite to host this widget
     *
     * @param reportEntry The report to be scheduled
     *
     * @param errorList The error list that will be populated as required
     */
    public ScheduleDeviceReportComposite ( Composite parent,
                                           ReportEntry reportEntry,
                                           ObservableErrorList errorList )
    {
        // invoke super constructor
        super ( parent, SWT.NONE );

        // get the central server service to determine the current time
        // zone
        ICentralServerService centralServerService =
            (ICentralServerService)PlatformUI
                .getWorkbench().getService (
                    ICentralServerService.class );

        // get the time zone config
        this.currentTimeZone =
            centralServerService.getTimeZoneConfiguration()
                .getCurrentTimeZone();

        // get the reports service
        deviceReportsService =
            (IDeviceReportsService)PlatformUI
                .getWorkbench().getService (
                IDeviceReportsService.class );

        // keep the report entry reference
        this.reportEntry = reportEntry;

        // get the export configurations
        exportConfigs =
            deviceReportsService.getExportConfigurations();

        // cache the error list
        this.errorList = errorList;

        // add delimiter configs
        delimiterConfigs = new ArrayList<DelimiterConfig>();
        // Delimiter choices, matched by char against the report's delimiter in populateControls.
        // The combo orders them with its comparator, so index 0, the default picked in
        // populateControls, need not be the first one added here.
        delimiterConfigs.add ( new DelimiterConfig ( ';',
                                                     Messages.delimiterSemicolon ));
        delimiterConfigs.add ( new DelimiterConfig ( ',',
                                                     Messages.delimiterComma ));
        // Char 9 is the horizontal tab.
        delimiterConfigs.add ( new DelimiterConfig ( ( char )9,
                                                     Messages.delimiterTab ));
        delimiterConfigs.add ( new DelimiterConfig ( ' ',
                                                     Messages.delimiterSpace ));

        // create the content of the component
        createContent();

        // add as a listener to the config
        deviceReportsService.addExportConfigListener ( this );

        // remove the listener on dispose
        addDisposeListener ( new DisposeListener()
        {
            // Unregister only for this composite's own dispose event. Without the removal the
            // service would keep calling exportAdded, exportRemoved and exportUpdated, whose
            // refresh touches the export combo after it is gone.
            public void widgetDisposed ( DisposeEvent e )
            {
                // only dispose if the source of the event was this
                // composite
                if ( e.widget == ScheduleDeviceReportComposite.this )
                {
                    // remove as a listener from deviceReportsService
                    ScheduleDeviceReportComposite.this.deviceReportsService
                        .removeExportConfigListener ( ScheduleDeviceReportComposite.this );
                }
            }
        } );

        // add tab highlighting to the parent
        WidgetUtils.addTabHighlighting ( parent );
    }

    /**
     * Method responsible for creating the content of the composite
     */
    private void createContent()
    {
        // create the layout
        setLayout ( new GridLayout( 2, false ));
        setLayoutData ( new GridData( SWT.FILL, SWT.FILL, true, true ));

        // create the enable button
        enableExportButton = new Button ( this, SWT.CHECK );
        enableExportButton.setText ( Messages.enableExport );
        // The checkbox spans both columns of the two-column layout.
        enableExportButton.setLayoutData ( new GridData( SWT.FILL, SWT.FILL,
            false, false, 2, 1 ));

        // Add the button selection listener
        enableExportButton.addSelectionListener ( new SelectionAdapter()
        {
            // enableExport already sets the column link to the same value; updateColumnLink
            // restates it from the checkbox state.
            @Override
            public void widgetSelected ( SelectionEvent e )
            {
                // update the state of the composite
                enableExport ( enableExportButton.getSelection() );

                // update the configure column link
                updateColumnLink();
            }
        } );

        // create the export group
        Composite exportGroup = new Composite ( this, SWT.NONE );

        // create the layout
        exportGroup.setLayout ( new GridLayout( 3, false ));
        // Three columns per row: label, control, link. Rows fill in creation order (export,
        // delimiter, locale), so moving one widget shifts every later cell. The locale row has no
        // link, which leaves its third cell empty.
        exportGroup.setLayoutData ( new GridData( SWT.FILL, SWT.FILL,
            true, false, 2, 1 ));

        // create and add the export combo viewer. added at the top
        // to ensure that it is populated before the saved selection
        // is applied when the page is initialized
        Label exportLabel = new Label ( exportGroup, SWT.NONE );
        exportLabel.setText ( Messages.export );
        // Read-only, so a selection is always one of the input elements: NONE or an ExportConfig.
        exportComboViewer = new ComboViewer( exportGroup, SWT.READ_ONLY );
        exportComboViewer.getControl().setLayoutData (
            new GridData( SWT.FILL, SWT.DEFAULT, false, false ));

        // add a selection listener
        exportComboViewer
            .addSelectionChangedListener ( new ISelectionChangedListener()
            {
                // This also fires for programmatic setSelection. The missing-export error
                // therefore follows populateControls and exportChanged as well as user picks.
                public void selectionChanged ( SelectionChangedEvent event )
                {
                    // check if and export was selected
                    checkExportSelected();
                }
            } );

        // set the content provider
        exportComboViewer.setContentProvider ( new ArrayContentProvider() );

        // set the label provider
        exportComboViewer.setLabelProvider ( new LabelProvider()
        {
            // isAssignableFrom(Object.class) is true only when the element's class is Object
            // itself, which is the NONE token. Every other element is cast to ExportConfig.
            @Override
            public String getText ( Object element )
            {
                // return a text representation of the object
                return ( element.getClass().isAssignableFrom ( Object.class ))
                                                                              ? Messages.noExport
                                                                              : ( (ExportConfig)element )
                                                                                  .getLabel();
            }
        } );

        // set the sorter
        exportComboViewer.setComparator ( new LabelComparator() );

        // set the input
        List<Object> allAndNone = new ArrayList<Object>();
        // NONE is a bare Object compared by identity (==) elsewhere. This same instance must head
        // every input list.
        allAndNone.add ( NONE );
        allAndNone.addAll ( exportConfigs );
        exportComboViewer.setInput ( allAndNone );

        // create and hook up the link used to create new export
        // configuration
        createExportLink = new Link ( exportGroup, SWT.NONE );
        // An SWT Link reacts only to text inside <a>, so the whole label is wrapped to make it
        // clickable.
        createExportLink.setText ( "<a>" + Messages.addExportButtonLabel
            + "</a>" );
        createExportLink.addSelectionListener ( new SelectionAdapter()
        {
            // The combo is not refreshed here; its contents change only through the export
            // listener callbacks.
            @Override
            public void widgetSelected ( SelectionEvent e )
            {
                // create a new export through the add export command
                createNewExport();
            }
        } );

        // create and add the delimiter widget
        Label delimiterLabel = new Label ( exportGroup, SWT.NONE );
        delimiterLabel.setText ( Messages.delimiter );
        delimiterComboViewer = new ComboViewer( exportGroup,
            SWT.READ_ONLY );
        delimiterComboViewer.getControl().setLayoutData (
            new GridData( SWT.FILL, SWT.DEFAULT, false, false ));

        // set the content provider
        delimiterComboViewer.setContentProvider ( new ArrayContentProvider() );

        // set the label provider
        delimiterComboViewer.setLabelProvider ( new LabelProvider()
        {
            @Override
            public String getText ( Object element )
            {
                // Guards against null elements; the input holds only DelimiterConfig instances.
                return ( element == null )
                                          ? null
                                          : ( (DelimiterConfig)element )
                                              .getName();
            }
        } );

        // set the sorter
        delimiterComboViewer.setComparator ( new LabelComparator() );

        // set the input for the table viewer
        delimiterComboViewer.setInput ( delimiterConfigs );

        configColumnLink = new Link ( exportGroup, SWT.NONE );
        configColumnLink.setText ( "<a>" + Messages.configureColumnLink + "</a>" );
        configColumnLink.addSelectionListener ( new SelectionAdapter()
        {
            @Override
            public void widgetSelected ( SelectionEvent e )
            {
                // open the table options dialog matching the report type
                int options = 0;
                String helpContextId = null;
                Map<String, String> internal = reportEntry.getInternalSettings();
                // Precondition: the internal settings must hold "reporttypekey" with the exact
                // name of a ReportType constant. Enum.valueOf throws NullPointerException when the
                // key is missing and IllegalArgumentException for any other name.
                String rtype = internal.get ( "reporttypekey" );
                ReportType reportType = ReportType.valueOf ( rtype );
                // SUMMARY reports get the SUMMARY and COLUMNS options and the summary help context;
                // every other type gets COLUMNS alone and the generic context.
                if ( reportType.equals ( ReportType.SUMMARY ))
                {
                    options = TableOptionsComposite.SUMMARY | TableOptionsComposite.COLUMNS;
                    helpContextId = "com.obmenix.isxc.reports.ui.SummaryTableOptionsDialogContextId";
                }
                else
                {
                    options = TableOptionsComposite.COLUMNS;
                    helpContextId = "com.obmenix.isxc.reports.ui.TableOptionsDialogContextId";
                }
                // The live reportEntry reference is handed to the dialog.
                TableOptionsDialog tod = new TableOptionsDialog( getShell(),reportEntry, options, helpContextId );
                tod.open();
            }
        } );

        // add the locale combo
        setupLocaleCombo ( exportGroup );

        // create and add the cron settings widget
        cronSettingsHelper = new ReportsCronSettingsHelper ( this, errorList );
    }

    /**
     * Method called to make the content of the composite enabled or
     * disabled
     *
     * @param enable true to enable, false otherwise
     */
    private void enableExport ( boolean enable )
    {
        // eneble/disable the content
        exportComboViewer.getControl().setEnabled ( enable );
        delimiterComboViewer.getControl().setEnabled ( enable );
        // Must run before checkExportSelected below, which reads cronSettingsHelper.isEnabled() to
        // decide whether the missing-export error applies. An empty selection gives a null first
        // element, not NONE, so it raises no error.
        cronSettingsHelper.setEnabled ( enable );
        configColumnLink.setEnabled ( enable );
        createExportLink.setEnabled ( enable );
        // Disabling leaves the selections untouched; updateReportEntry still writes them back.
        localeCombo.getCombo().setEnabled ( enable );

        // do an error check
        checkExportSelected();
    }

    /**
     * Checks to see whether we need to add the export selection error
     * to the errorList
     */
    private void checkExportSelected()
    {
        // import only if the scheduling is enabled
        if ( cronSettingsHelper.isEnabled()
            && ( (StructuredSelection)exportComboViewer.getSelection() )
                .getFirstElement() == NONE )
        {
            // add the appropriate error
            errorList.addError ( SPECIFY_EXPORT_ERROR,
                                 Messages.specifyExport );
        }
        else
        {
            // clear the appropriate error
            errorList.removeError ( SPECIFY_EXPORT_ERROR );
        }
    }

    /**
     * Handler for the add config button selection
     */
    private void createNewExport()
    {
        // get the command service
        ICommandService commandService =
            (ICommandService)PlatformUI.getWorkbench().getService (
                ICommandService.class );

        // get the command with the specified id
        Command command = commandService
            .getCommand ( "com.obmenix.isxc.reports.ui.command.addexport" );

        // add parameters if any
        Map<String, Object> parameters = new HashMap<String, Object>();

        // create the execution event for the command
        ExecutionEvent executionEvent = new ExecutionEvent( command,
            parameters, null, null );

        // execute the command and catch exceptions if any
        try
        {
            // execute the command with the specified execution event
            command.executeWithChecks ( executionEvent );
        }
        catch ( Exception e )
        {
            Logger.getInstance().logError ( "", e ); //$NON-NLS-1$
        }
    }

    /**
     * Method used to populate the controls with the contents of the
     * report specified
     *
     */
    @SuppressWarnings("deprecation")
    public void populateControls()
    {
        // enable/disable export button
        enableExportButton.setSelection ( reportEntry.isEnabled() );
        // At this point the export combo may still hold its old selection. The setSelection calls
        // below fire the selection listener, which re-runs checkExportSelected against the
        // report's own export.
        enableExport ( reportEntry.isEnabled() );

        // set the selection for the export combo viewer
        if ( ( reportEntry.getExport() != null )
            && ( reportEntry.getExport().length() > 0 )
            && ( deviceReportsService != null ))
        {
            // get the export configuration for this reportEntry
            ExportConfig exportConfiguration =
                deviceReportsService
                    .getExportConfiguration ( reportEntry );

            // select based on result of the getExportConfiguration
            StructuredSelection
                comboSelection;
            // An export id whose configuration the service can't find falls back to NONE. If
            // scheduling is enabled, that raises SPECIFY_EXPORT_ERROR.
            if ( exportConfiguration != null )
            {
                comboSelection =
                    new StructuredSelection ( exportConfiguration );
            }
            else
            {
                comboSelection = new StructuredSelection ( NONE );
            }

            // set the selection
            exportComboViewer.setSelection ( comboSelection );
        }
        else
        {
            // explicitly set the selection to none
            exportComboViewer.setSelection ( new StructuredSelection ( NONE ));
        }

        // default selection
        delimiterComboViewer.getCombo().select ( 0 );

        // locate the actual delimiter
        for ( DelimiterConfig delimiterConfig: delimiterConfigs )
        {
            // find based on char
            if ( reportEntry.getDelimiter() == delimiterConfig
                .getDelimiter() )
            {
                // found the selection
                delimiterComboViewer
                    .setSelection ( new StructuredSelection ( delimiterConfig ));

                // drop out of the loop
                break;
            }
        }

        // initialize the cron settings helper
        cronSettingsHelper.initializeData ( reportEntry.isEnabled(),
                                            reportEntry.getCron(),
                                            currentTimeZone );

        // make sure the cron widget spans the page
        cronSettingsHelper.getControl().setLayoutData (
            new GridData( SWT.FILL, SWT.FILL, true, false,
                2, 1 ));

        // Set the locale selection on the locale combo
        Locale reportLocale = reportEntry.getLocale();

        // selection to be applied
        StructuredSelection localeSelection = null;

        // check for null locale (default which is a user-specific
        // locale)
        if ( reportLocale == null )
        {
            // The default is the same message string placed first in the locale list, and it
            // stands for a null report locale.
            localeSelection =
                new StructuredSelection (
                    Messages.ScheduleDeviceReportComposite_userServerLocale );
        }
        else
        {
            // This matches only if an equal Locale was built from the server's available ids. Ids
            // containing '@' never reach the list.
            localeSelection = new StructuredSelection ( reportLocale );
        }

        // update column link enablement
        updateColumnLink();

        // set the selection to the locale combo
        localeCombo.setSelection ( localeSelection );
    }

    /**
     * Method called to update the enablement of the table options link.
     */
    private void updateColumnLink()
    {
        // enable the link only when export is enabled
        configColumnLink.setEnabled ( enableExportButton.getSelection());
    }

    /**
     * Called by the host dialog to give this page a chance to update
     * the report specification
     */
    public void updateReportEntry()
    {
        // set the export
        Object exportSelection =
            ( (StructuredSelection)exportComboViewer.getSelection() )
                .getFirstElement();
        // NONE maps back to a null export. Anything else is an ExportConfig from the combo input,
        // stored by its id.
        if ( exportSelection == NONE )
        {
            // no export is selected
            reportEntry.setExport ( null );
        }
        else
        {
            // set the export in the report entry reference
            reportEntry.setExport ( ( (ExportConfig)exportSelection )
                .getId() );
        }

        // set the delimiter
        reportEntry.setDelimiter ( ( (DelimiterConfig)( (StructuredSelection)delimiterComboViewer
            .getSelection() ).getFirstElement() ).getDelimiter() );

        // set the enabled state of the report entry reference
        reportEntry.setEnabled ( cronSettingsHelper.isEnabled() );

        // set the cron expression
        reportEntry.setCron ( cronSettingsHelper
            .getCronExpression ( currentTimeZone ));

        // get the selected locale
        Object loc = ( (StructuredSelection)localeCombo.getSelection() )
            .getFirstElement();

        // check if this is our default selction
        if ( loc instanceof String )
        {
            // null so set loaale for user server locale selection
            reportEntry.setLocale ( null );
        }
        else
        {
            // set to specific locale
            reportEntry.setLocale ( (Locale)loc );
        }
    }

    /**
     * Gets the backing report which is being scheduled
     *
     * @return the report backing this widget
     */
    public ReportEntry getReport()
    {
        // return the backing report
        return reportEntry;
    }

    /**
     * Called by the framework by to give us a chance to set the focus
     * on the control on this composite but we do not want the focus to
     * be set on any one particular control on this composite
     *
     * @return always false since no control takes the focus
     */
    @Override
    public boolean setFocus()
    {
        // do not set focus on any
        return false;
    }

    /**
     * Sets up the locale combo.
     */
    private void setupLocaleCombo ( Composite parent )
    {
        // locale label
        localeLabel = new Label ( parent, SWT.NONE );
        GridData loacleLData = new GridData( SWT.FILL, SWT.CENTER, true, true );
        loacleLData.horizontalSpan = 1;
        localeLabel.setLayoutData ( loacleLData );
        localeLabel.setText ( Messages.ScheduleDeviceReportComposite_locale + ':' );

        // locale control
        localeCombo = new ComboViewer( parent, SWT.DROP_DOWN
            | SWT.READ_ONLY );
        localeCombo.getCombo().setLayoutData (
            new GridData( SWT.LEFT, SWT.BOTTOM, true, false ));
        localeCombo.setLabelProvider ( new LocaleLabelProvider() );
        localeCombo.setContentProvider ( new LocaleComboContentProvider() );
        // The override passes the raw elements (the default String or a Locale) straight to
        // LocaleComparator, bypassing the label-text comparison that ViewerComparator does by
        // default.
        localeCombo.setComparator ( new ViewerComparator(
            new LocaleComparator() )
        {
            public int compare ( Viewer viewer, Object e1, Object e2 )
            {
                return ((java.util.Comparator) getComparator()).compare ( e1, e2 );
            }
        } );

        // get the central server service
        ICentralServerService serverService =
            (ICentralServerService)PlatformUI.getWorkbench()
                .getService ( (ICentralServerService.class) );

        // read the locales for this locale combo
        TimeZoneConfig timeZoneConfiguration =
            serverService.getTimeZoneConfiguration();

        // add in the default
        locales.add ( Messages.ScheduleDeviceReportComposite_userServerLocale );
        // Ids containing '@' are skipped. Each id splits at its first underscore: "de_DE" becomes
        // Locale("de", "DE") and "fr" a language-only Locale. localeMap maps each Locale back to
        // its original id string.
        for ( String id: timeZoneConfiguration.getAvailableLocales() )
        {
            // no variant for now
            if ( id.indexOf ( '@' ) == -1 )
            {
                // add the extracted locale to the locaes collection
                locales.add ( extractLocale ( id ));

                // add the extracted id to the map for getting the id code
                localeMap.put ( extractLocale( id ), id );
            }
        }

        // set the input
        localeCombo.setInput ( locales );
        // Clears the combo text so that no locale shows until populateControls selects one.
        localeCombo.getCombo().setText ( "" );
    }

    /**
     * Extracts the Locale from the string
     *
     * @param id a locale id string in the format [LLL][_CCC]
     * @return the extracted locale
     */
    private Locale extractLocale ( String id )
    {
        // creat ethe local
        Locale locale = null;

        // find the index of the '_' character which splits the id into the
        // language code and the country code
        int underscore = id.indexOf ( '_' );

        // check if there is no underscore
        if ( underscore == -1 )
        {
            // return a locale just with the language code
            locale = new Locale( id );
        }
        else
        {
            // get the language
            String language = id.substring ( 0, underscore );

            // get the country
            String country = id.substring ( underscore + 1 );

            // return the locale
            locale = new Locale( language, country );
        }

        // return the locale
        return locale;
    }

    /**
     * Locale combo content provider
     */
    private static class LocaleComboContentProvider
        implements
            IStructuredContentProvider
    {
        /**
         * @see org.eclipse.jface.viewers.IContentProvider#dispose()
         */
        public void dispose()
        {
        }

        /**
         * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
         */
        public Object[] getElements ( Object inputElement )
        {
            // check if the inputElement is legal
            if ( inputElement instanceof List )
            {
                // check if the inputElement is of the correct type
                @SuppressWarnings ( "unchecked" )
                List<Object>
                    locales = (List<Object>)inputElement;

                // return the elements in the list
                return locales.toArray();
            }

            // return null by default
            return null;
        }

        /**
         * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
         * java.lang.Object, java.lang.Object)
         */
        public void
            inputChanged ( Viewer viewer, Object oldInput, Object newInput )
        {
        }
    }

    /**
     * A class representing a delimiter configuration option
     */
    private static class DelimiterConfig
    {
        // the backing delimiter for the config
        private final char delimiter;

        // the name of the delimiter config
        private final String name;

        /**
         * Constructor
         *
         * @param delimiter The delimiter char value
         *
         * @param name The text name of the delimiter
         */
        public DelimiterConfig ( char delimiter, String name )
        {
            // cache locals
            this.delimiter = delimiter;
            this.name = name;
        }

        /**
         * @return the delimiter character
         */
        public char getDelimiter()
        {
            // Compared with == against reportEntry.getDelimiter() in populateControls.
            return delimiter;
        }

        /**
         * @return the name text for this delimiter
         */
        public String getName()
        {
            return name;
        }
    }

    /**
     * Refreshes the export combo and selects the given export, or none if
     * it is null
     */
    private void exportChanged ( final ExportConfig export )
    {
        // asyncExec runs the refresh later on the UI thread, whatever thread calls the listener.
        // This method returns before the refresh has run.
        Display.getDefault().asyncExec ( new Runnable()
        {
            @Override
            public void run()
            {
                // The composite may be disposed by the time this runs.
                if ( exportComboViewer.getControl().isDisposed() )
                {
                    return;
                }
                // Rebuilt from the service rather than the constructor snapshot, with the same
                // NONE instance first so the identity checks still hold.
                List<Object> allAndNone = new ArrayList<Object>();
                allAndNone.add ( NONE );
                allAndNone.addAll ( deviceReportsService
                    .getExportConfigurations() );
                exportComboViewer.setInput ( allAndNone );
                // Any previous choice is replaced: the passed export is selected, or NONE when it
                // is null. The viewer matches the selection against list elements by equality, so
                // it takes effect only if an equal ExportConfig is in the reloaded list.
                if ( export != null )
                {
                    exportComboViewer.setSelection ( new StructuredSelection ( export ));
                }
                else
                {
                    exportComboViewer.setSelection ( new StructuredSelection ( NONE ));
                }
            }
        } );
    }

    // Add, remove and update all refresh the combo the same way. Add and update select the passed
    // export; remove selects none, as the removed export is no longer in the combo.
    public void exportAdded ( ExportConfig export )
    {
        exportChanged ( export );
    }

    public void exportRemoved ( ExportConfig export )
    {
        exportChanged ( null );
    }

    public void exportUpdated ( ExportConfig export )
    {
        exportChanged ( export );
    }
}
