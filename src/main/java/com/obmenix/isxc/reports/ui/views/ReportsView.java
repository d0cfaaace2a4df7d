/*
 * Workbench view that lists device reports in a tree. On creation it looks up the device reports
 * service and subscribes to export configuration changes. It then builds the tree with its columns
 * and content provider, feeds it the service as input, publishes its selection to the workbench,
 * and sets up an extensible context menu and a Delete key handler. Removal or update of an export
 * configuration refreshes the tree, while additions are ignored. The subscription made here is
 * undone in dispose.
 */
package com.obmenix.isxc.reports.ui.views;

import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.model.IExportConfigurationListener;
import com.obmenix.isxc.reports.ui.columns.ReportsColumnsInfo;
import com.obmenix.isxc.reports.ui.handlers.DeleteDeviceReportHandler;
import com.obmenix.isxc.reports.ui.views.contentproviders.ReportsContentProvider;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo;
import com.netbotz.model.export.ExportConfig;
import com.netbotz.model.report.ReportEntry;

import java.util.HashMap;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;

public class ReportsView extends ViewPart implements IExportConfigurationListener {
	public static final String ID = "com.obmenix.isxc.reports.ui.reportsview";
	private TreeViewer viewer;
	private ColumnsInfo columnsInfo;

	private KeyListener deleteKeyListener;

	private IDeviceReportsService reportsService;

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
				parent, "com.obmenix.isxc.reports.ui.ReportsViewContextId"); //$NON-NLS-1$
		reportsService = (IDeviceReportsService) PlatformUI.getWorkbench().getService(
				IDeviceReportsService.class);
		// Pairs with the removal in dispose; without it, the service would keep calling into a
		// disposed view.
		reportsService.addExportConfigListener(this);
			
		Composite reportsParent = new Composite(parent, SWT.NONE);
		reportsParent.setLayout(new GridLayout());
		reportsParent.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		viewer = new TreeViewer(reportsParent, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);		
		viewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer.getTree().setHeaderVisible(true);
		// Columns are created before the content provider and input are set, so the first fill has
		// columns to populate.
		addColumns();
		viewer.setContentProvider(new ReportsContentProvider());
		// The content provider reads report entries from the service object given as input.
		viewer.setInput(PlatformUI.getWorkbench().getService(IDeviceReportsService.class));
		// Make the selection available
		getSite().setSelectionProvider(viewer);
		// The context menu is registered with the viewer as its selection provider, so contributed
		// actions act on the selected rows.
		registerContextMenu();	
		addListeners();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		// A ColumnInfo request returns the column list from columnsInfo, a TreeViewer request
		// returns the tree viewer, and any other type goes to the base part.
		if(adapter.equals(ColumnInfo.class)) {
			return this.columnsInfo.getColumns();
		}
		else if(adapter.equals(TreeViewer.class)) {
			return this.viewer;
		}
		return super.getAdapter(adapter);
	}
	private void addListeners() {
		deleteKeyListener = new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
				// Key presses by non-admin users are ignored entirely.
				if(ServerConnectionData.getInstance().getUser().isAdmin()) {
					int keyCode = e.keyCode;
					// Only a plain Del without Ctrl or Alt deletes the selected report
					if(keyCode == SWT.DEL && ((e.stateMask&SWT.CTRL) == 0) && ((e.stateMask&SWT.ALT) == 0) 
							&& viewer.getSelection() instanceof StructuredSelection
							&& ((StructuredSelection)viewer.getSelection()).getFirstElement() instanceof ReportEntry){
						// A fresh handler is created for each qualifying key press and disposed
						// once it has run.
						DeleteDeviceReportHandler deleteHandler = new DeleteDeviceReportHandler();
						try {
							IHandlerService handlerService = (IHandlerService) getSite().getService(IHandlerService.class);
							// There is no command or parameters here. The selected report is passed
							// as the trigger.
							ExecutionEvent executionEvent = new ExecutionEvent(null, new HashMap(0), ((StructuredSelection)viewer.getSelection()).getFirstElement(), 
									handlerService.getCurrentState());
							deleteHandler.execute(executionEvent);							
						} catch (ExecutionException e1) {
							// Execution failures are only logged; the user sees no dialog.
							Logger.getInstance().logError("", e1); //$NON-NLS-1$
						}					
						deleteHandler.dispose();
					}
				}
			}			
		};
		viewer.getTree().addKeyListener(deleteKeyListener);	
	}
	private void addColumns() {	
		columnsInfo = ReportsColumnsInfo.createColumns(viewer);
	}

	
	private void registerContextMenu() {
		MenuManager menuManager = new MenuManager();
		Menu menu;
		// With remove-all-when-shown the menu is emptied before each display, so the listener must
		// add the additions marker again every time.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				manager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
				// Other plugins can contribute their actions here
			}
		});
		menu = menuManager.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering with the site lets workbench contributions fill the additions group for this
		// viewer.
		getViewSite().registerContextMenu(menuManager, viewer);
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		viewer.getControl().setFocus();
	}
	
	
	@Override
	public void dispose() {
		reportsService.removeExportConfigListener(this);
		// The export listener is removed before the base part disposes itself.
		super.dispose();
	}

	@Override
	public void exportAdded(ExportConfig exportConfig) {
		//Do nothing
	}

	@Override
	public void exportRemoved(ExportConfig exportConfig) {
		// Removal and update both reload every row from the content provider.
		viewer.refresh();
	}

	@Override
	public void exportUpdated(ExportConfig exportConfig) {
		viewer.refresh();
	}

}
