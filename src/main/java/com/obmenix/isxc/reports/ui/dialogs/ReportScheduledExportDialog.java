/*
 * Shows the saved device reports in a table and lets the user edit a report's criteria, edit its
 * export schedule, delete it, or open export management. Each action can start from a button, a
 * context-menu item, a double click or the Delete key, and all of them go through the same private
 * methods. Those methods build an ExecutionEvent and run a fresh handler instance directly. The
 * table's input is the shared IDeviceReportsService. The dialog registers itself with that service
 * as an export listener when its area is built, removes itself in close(), and reloads the table
 * when an export changes.
 */
package com.obmenix.isxc.reports.ui.dialogs;

import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.model.IExportConfigurationListener;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.columns.ReportsColumnsInfo;
import com.obmenix.isxc.reports.ui.handlers.DeleteDeviceReportHandler;
import com.obmenix.isxc.reports.ui.handlers.ManageExportsCommand;
import com.obmenix.isxc.reports.ui.handlers.makereport.EditReportHandler;
import com.obmenix.isxc.reports.ui.handlers.makereport.EditReportScheduleHandler;
import com.obmenix.isxc.reports.ui.views.contentproviders.ReportsContentProvider;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo;
import com.netbotz.model.export.ExportConfig;
import com.netbotz.model.report.ReportEntry;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Acts as the service's export-configuration listener for as long as the dialog is open. Through
 * getAdapter it exposes its column info and viewer to callers.
 */
public class ReportScheduledExportDialog extends TitleAreaDialog implements IExportConfigurationListener, IAdaptable {
	protected TableViewer reportViewer;
	private KeyListener deleteKeyListener;
	private ColumnsInfo columnsInfo;
	private IDeviceReportsService reportsService;
	private Button editReportButton;
	private Button editExportButton;
	private Button removeReportButton;
	private Button manageExportActionsButton;
	private Table table;
	private Composite dialogAreaContents;
	
	/**
	 * identify if the op is done from "Manage Exports" dialog or "Remove selected data" handler
	 */
	public static final String IS_CMD_FROM_MANAGE_DIALOG = "isCmdFrmDlg";
	/**
	 * Creates the dialog.
	 * @param parent
	 */
	public ReportScheduledExportDialog(Shell parent) {
		super(parent);
		// These style bits replace the default shell style instead of being added to it, so the
		// dialog is resizable, maximizable and application modal.
		setShellStyle(SWT.RESIZE|SWT.MAX|SWT.APPLICATION_MODAL);
	}

	/**
	 * Sets the dialog's titles.
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#create()
	 */
	public void create() {
		// The title area's controls are built inside super.create(), so the title and message can
		// only be set after it returns.
		super.create();
		// Set the title area
		this.setTitle(Messages.reportScheduledExportDialogTitle);
		this.setMessage(Messages.reportScheduledExportDialogMessage);
	}
	
	/**
	 * Configure the dialog by setting its title
	 * @param newShell Shell in which the dialog resides
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.reportScheduledExportDialogTitle);	
		// Fixes the starting size at 900 by 400 pixels; because the shell is resizable, the user
		// can change it afterwards.
		newShell.setSize(900, 400);
	}

	
	/**
	 * Constructs and initializes the contents of the dialog's area
	 * @param parent Parent widget
	 * @return Control
	 */
	protected Control createDialogArea (Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);

		// Change the margin of the dialog area layout to 0
		GridLayout gridLayout = (GridLayout) dialogArea.getLayout ();
		gridLayout.marginWidth = 0;
		dialogArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.obmenix.isxc.reports.ui.ReportScheduledExportDialogContextId");
		
		// The same service instance is the viewer input and the listener registry, and close()
		// unregisters from it.
		reportsService = (IDeviceReportsService)PlatformUI.getWorkbench().getService(IDeviceReportsService.class);
		// Registering here pairs with the removal in close(); without that removal the service
		// would keep calling into a disposed viewer.
		reportsService.addExportConfigListener(this);
		
		dialogAreaContents = new Composite(dialogArea, SWT.FILL);
		dialogAreaContents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Two columns: the table spans both, and the next row holds the export-actions composite
		// on the left and the edit/remove buttons on the right.
		dialogAreaContents.setLayout(new GridLayout(2, false));

		reportViewer = new TableViewer(dialogAreaContents, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION  );
		table = reportViewer.getTable();
		
		GridData tableGD = new GridData(SWT.FILL, SWT.FILL, true, true, 2,1);
		
		tableGD.widthHint = parent.getSize().y;
		table.setLayoutData(tableGD);
		
		reportViewer.getTable().setLinesVisible(true);
		reportViewer.getTable().setHeaderVisible(true);
		// Besides building the menu, this creates the table columns through addColumns(), so the
		// columns exist before the input is set below.
		createContextMenu();
		reportViewer.setContentProvider(new ReportsContentProvider());
		// ReportsContentProvider derives the rows from the service object itself.
		reportViewer.setInput(reportsService);
		// Listeners are attached before the buttons exist. This works only because the selection
		// listener touches the buttons in response to user input, which comes after addButtons()
		// has run.
		addListeners();
		addButtons(dialogAreaContents);
		return dialogArea;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#close()
	 */
	@Override
	public boolean close()
	{
		// Unregisters first so that no further export callbacks queue refreshes against this
		// dialog once it closes.
		reportsService.removeExportConfigListener(this);
		return super.close();
	}
	
	/**
	 * Adds the listeners of the components on this dialog
	 */
	private void addListeners()
	{
		reportViewer.addSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent event) {
				// The three report-specific buttons follow the selection; the manage-exports
				// button stays enabled at all times.
				editExportButton.setEnabled(!event.getSelection().isEmpty());
				editReportButton.setEnabled(!event.getSelection().isEmpty());
				removeReportButton.setEnabled(!event.getSelection().isEmpty());
			}
		});
		
		reportViewer.addDoubleClickListener(new IDoubleClickListener(){
			public void doubleClick(DoubleClickEvent event) {
				editSelectedReport();
			}
		});

		deleteKeyListener = new KeyListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
			 */
			public void keyReleased(KeyEvent e) {
				// Intentionally unimplemented
			}
	
			public void keyPressed(KeyEvent e) {
				// Only a plain Delete key press triggers deletion; any press with Ctrl or Alt held
				// is ignored, while Shift still counts.
				if(e.keyCode == SWT.DEL 
						&& (e.stateMask & SWT.CTRL) == 0 
						&& (e.stateMask & SWT.ALT) == 0) {
					deleteSelectedReport();
				}
			}
		};
		this.reportViewer.getTable().addKeyListener(deleteKeyListener);
	}
	
	/**
	 * dialog's table columns creation
	 */
	private void addColumns() {
		// Until this runs, columnsInfo is null, so getAdapter(ColumnInfo.class) depends on the
		// dialog area having been created.
		columnsInfo = ReportsColumnsInfo.createColumns(reportViewer);
	}
	
	/**
	 * Create the context menu for the table viewer
	 */
	private void createContextMenu()
	{
		Menu menu = new Menu(reportViewer.getTable());
		
		reportViewer.getTable().setMenu(menu);
		MenuItem menuEditReport = new MenuItem(menu, SWT.NONE);
		menuEditReport.addSelectionListener(new MenuEditReportSelectionListener());
		menuEditReport.setText(Messages.btnEditReportCriteria);
		
		MenuItem menuEditSchedule = new MenuItem(menu, SWT.NONE);
		menuEditSchedule.addSelectionListener(new MenuEditScheduleSelectionListener());
		menuEditSchedule.setText(Messages.btnEditReportSchedule);	
		
		MenuItem menuDeleteReport = new MenuItem(menu, SWT.NONE);
		menuDeleteReport.addSelectionListener(new MenuDeleteReportSelectionListener());
		menuDeleteReport.setText(Messages.btnDeleteSavedReport);
		
		// The separator puts the export-management entry apart from the three report-specific
		// entries.
		@SuppressWarnings("unused")
		MenuItem saperator = new MenuItem(menu,SWT.SEPARATOR);
		
		MenuItem menuManageExportActions = new MenuItem(menu, SWT.NONE);
		menuManageExportActions.addSelectionListener(new MenuManageExportActionsSelectionListener());
		menuManageExportActions.setText(Messages.exportConfigurationBtnLabel);
		
		addColumns();
	}
	
	/**
	 * on export added
	 */
	public void exportAdded(ExportConfig export) {
	}

	/**
	 * on export removed
	 */
	public void exportRemoved(ExportConfig export) {
		// Posts the reload to the UI thread with asyncExec, so a callback arriving on any thread
		// can safely touch the viewer; the work happens after this method returns.
		Display.getDefault().asyncExec(new Runnable(){
			public void run() {
				// Resetting the input makes the content provider read the service again, and the
				// refresh then redraws the rows.
				reportViewer.setInput(reportsService);
				reportViewer.refresh();
			}});
	}

	/**
	 * on export updated
	 */
	public void exportUpdated(ExportConfig export) {
		Display.getDefault().asyncExec(new Runnable(){
			public void run() {
				reportViewer.setInput(reportsService);
				reportViewer.refresh();
			}});
	}

	/** 
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class adapter) {
		// Returns the columns from columnsInfo for ColumnInfo.class and the viewer for
		// TableViewer.class; every other type gives null.
		if (adapter.equals(ColumnInfo.class) )
		{
			return columnsInfo.getColumns();
		}
		
		if (adapter.equals(TableViewer.class))
		{
			return this.reportViewer;
		}
		
		return null;
	}
	
	/**
	 * Add the buttons to the dialog
	 * @param parent
	 */
	private void addButtons(Composite parent)
	{
		// Built on dialogAreaContents, so it takes the first cell of the row below the table.
		Composite commonActionsComposite = new Composite(dialogAreaContents,SWT.NONE);
		
		GridLayout gLay = new GridLayout(1,false);
		gLay.horizontalSpacing = 0;
		gLay.marginWidth = 0;
		commonActionsComposite.setLayout(gLay);
		
		this.manageExportActionsButton = new Button(commonActionsComposite, SWT.NONE);
		this.manageExportActionsButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		manageExportActionsButton.setText(Messages.exportConfigurationBtnLabel);
		manageExportActionsButton.setEnabled(true);
		this.manageExportActionsButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) { }
			public void widgetSelected(SelectionEvent e) { manageExportActions(); }
		});
		
		Composite buttonComposite = new Composite(parent,SWT.NONE);
		buttonComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, true, false, 1,1));
		
		// Four columns are laid out, but only three buttons are added to this composite.
		GridLayout buttonCompositeLayout = new GridLayout(4,false);
		buttonCompositeLayout.horizontalSpacing = 0;
		buttonCompositeLayout.marginWidth = 0;
		buttonComposite.setLayout(buttonCompositeLayout);
		
		editReportButton = new Button(buttonComposite, SWT.PUSH);
		editReportButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		editReportButton.setText(Messages.btnEditReportCriteria);
		editReportButton.setEnabled(false);
		editReportButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) { }
			public void widgetSelected(SelectionEvent e) { editSelectedReport();}
		});
		
		editExportButton = new Button(buttonComposite, SWT.PUSH);
		editExportButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		editExportButton.setText(Messages.btnEditReportSchedule);
		editExportButton.setEnabled(false);
		editExportButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) { }
			public void widgetSelected(SelectionEvent e) { editSchedule();}
		});
		
		removeReportButton = new Button(buttonComposite, SWT.PUSH);
		removeReportButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		removeReportButton.setText(Messages.btnDeleteSavedReport);
		removeReportButton.setEnabled(false);
		removeReportButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) { }
			public void widgetSelected(SelectionEvent e) { deleteSelectedReport(); }
		});
		
		Point r = removeReportButton.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Point e = editExportButton.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Point m0 = editReportButton.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		
		// Every button gets the widest preferred width. For example, preferred widths of 80, 95
		// and 110 give each button a width hint of 110, so the row looks even.
		int maxX = Math.max(r.x, e.x);
		maxX = Math.max(maxX, m0.x);
		
		GridData rgd = (GridData)removeReportButton.getLayoutData();
		GridData egd = (GridData)editExportButton.getLayoutData();
		GridData mgd = (GridData)editReportButton.getLayoutData();
		rgd.widthHint = maxX;
		egd.widthHint = maxX;
		mgd.widthHint = maxX;
	}
	
	/**
	 * Deletes the selected report if the current user is an admin
	 */
	private void deleteSelectedReport()
	{
		IStructuredSelection selection = (IStructuredSelection)reportViewer.getSelection();
		// Deletion happens only for an admin user and only when the first selected element is a
		// ReportEntry; in any other case the call does nothing.
		if(ServerConnectionData.getInstance().getUser().isAdmin() &&  selection instanceof StructuredSelection &&
				selection.getFirstElement() instanceof ReportEntry)
		{
			ReportEntry report = (ReportEntry)selection.getFirstElement();
			
			 DeleteDeviceReportHandler deleteHandler = new DeleteDeviceReportHandler();		
			 try {
				// The event has no command and an empty parameter map, and the report is passed as
				// the trigger for the handler to act on.
				deleteHandler.execute(new ExecutionEvent(null, new HashMap(), report, null));
			} catch (ExecutionException e) {
				// A failed delete is only logged, the dialog stays open, and the handler is
				// disposed in either case.
				Logger.getInstance().logError("", e); //$NON-NLS-1$
			}
			
			deleteHandler.dispose();
		}
	}
	
	/**
	 * Each menu listener simply forwards to the same private method that the matching button uses,
	 * so menu and button behave the same.
	 */
	private class MenuEditReportSelectionListener extends SelectionAdapter
	{
		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {
			editSelectedReport();
		}
	}
	
	private class MenuEditScheduleSelectionListener extends SelectionAdapter
	{
		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {
			editSchedule();
		}
	}
	
	private class MenuDeleteReportSelectionListener extends SelectionAdapter
	{
		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {
			deleteSelectedReport();
		}
	}
	
	private class MenuManageExportActionsSelectionListener extends SelectionAdapter {
		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {
			manageExportActions();
		}
	}

	/**
	 *  Passes the selected report onto the edit report handler.
	 *  @see EditReportHandler
	 */
	private void editSelectedReport()
	{
		IStructuredSelection selection = (IStructuredSelection)reportViewer.getSelection();
		// Only the first selected element is used, and the handler runs only when that element is
		// a ReportEntry.
		if ((reportViewer.getSelection() instanceof StructuredSelection) &&
				(((StructuredSelection)reportViewer.getSelection()).getFirstElement() instanceof ReportEntry))
		{
			ReportEntry report = (ReportEntry)selection.getFirstElement();
			
			EditReportHandler editHandler = new EditReportHandler();			
			try {
				//Command is called from 'Manage Exports' dialog(this one)
				Map<String, Object> paramMap = new HashMap<String, Object>();
				// The parameter value is the string "true", which tells the handler the command
				// came from this dialog.
				paramMap.put(IS_CMD_FROM_MANAGE_DIALOG, Boolean.TRUE.toString());
				
				IHandlerService handlerService =
				    (IHandlerService) PlatformUI.getWorkbench().getService(IHandlerService.class);
				// The application context is the handler service's current evaluation state; the
				// report travels as the trigger.
				ExecutionEvent executionEvent =
				    new ExecutionEvent(null, paramMap, report, handlerService.getCurrentState());
				
				editHandler.execute(executionEvent);
			} catch (ExecutionException e1) {
				Logger.getInstance().logError("", e1); //$NON-NLS-1$
			}
			editHandler.dispose();
		}
	}
	
	/**
	 * Passes the selected report onto the edit report schedule handler.
	 * @see EditReportScheduleHandler
	 */
	private void editSchedule()
	{
		IStructuredSelection selection = (IStructuredSelection)reportViewer.getSelection();
		// Uses the same selection check and the same event shape as editSelectedReport, but runs
		// the schedule handler instead.
		if ((reportViewer.getSelection() instanceof StructuredSelection) &&
				(((StructuredSelection)reportViewer.getSelection()).getFirstElement() instanceof ReportEntry))
		{
			ReportEntry report = (ReportEntry)selection.getFirstElement();
			
			EditReportScheduleHandler editHandler = new EditReportScheduleHandler();
		 	try {
		 		//Command is called from 'Manage Exports' dialog(this one)
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put(IS_CMD_FROM_MANAGE_DIALOG, Boolean.TRUE.toString());
				
				IHandlerService handlerService =
				    (IHandlerService) PlatformUI.getWorkbench().getService(IHandlerService.class);
				ExecutionEvent executionEvent =
				    new ExecutionEvent(null, paramMap, report, handlerService.getCurrentState());
				
				editHandler.execute(executionEvent);
			} catch (ExecutionException e1) {
				Logger.getInstance().logError("", e1); //$NON-NLS-1$
			}
			editHandler.dispose();
		}
	}

	/**
	 * Calls the Handler
	 */
	private void manageExportActions()
	{
		// Needs no selection: it runs with an empty parameter map and a null trigger.
		ManageExportsCommand manageExportActionsHandler = new ManageExportsCommand();
		
		try {
			IHandlerService handlerService =
			    (IHandlerService) PlatformUI.getWorkbench().getService(IHandlerService.class);
			ExecutionEvent executionEvent =
			    new ExecutionEvent(null, new HashMap(0), null, handlerService.getCurrentState());
			manageExportActionsHandler.execute(executionEvent);
			
		} catch (ExecutionException e) {
			Logger.getInstance().logError("", e); //$NON-NLS-1$
		}
		manageExportActionsHandler.dispose();
		// After the handler returns, the service is asked for the latest device reports and the
		// input is reset, so the table picks up any changes.
		reportsService.getLatestDeviceReports();
		reportViewer.setInput(reportsService);
	}
			
}
