/*
 * Shows export configurations in a sortable four-column table inside a modal, resizable dialog,
 * and lets the user add, edit or remove them. When the dialog area is built, it looks up the
 * reports service, registers itself as an export listener and fills the shared exportConfigs list
 * under a progress monitor. The table reads that same list as its input. Add runs a workbench
 * command, edit opens a wizard dialog and remove asks for confirmation first; each successful
 * change reloads the list and refreshes the table. Service callbacks also reload the list, and
 * close() unregisters the listener.
 */
package com.obmenix.isxc.reports.ui.dialogs;

import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.model.IExportConfigurationListener;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.contentProviders.ExportConfigContentProvider;
import com.obmenix.isxc.reports.ui.labelproviders.ExportNameLabelProvider;
import com.obmenix.isxc.reports.ui.labelproviders.ServerHostLabelProvider;
import com.obmenix.isxc.reports.ui.labelproviders.ServerTypeLabelProvider;
import com.obmenix.isxc.reports.ui.labelproviders.UsernameLabelProvider;
import com.obmenix.isxc.reports.ui.wizards.CreateExportConfigurationWizard;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericHostnameSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.sorters.TableSortSelectionListener;
import com.netbotz.model.export.ExportConfig;
import com.netbotz.model.report.ReportEntry;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * This dialog displays exports which can be added, edited or removed.
 *
 */

@SuppressWarnings("synthetic-access")
public class ManageExportsDialog extends TitleAreaDialog implements
		IExportConfigurationListener
{
	private TableViewer exportViewer;
	/**
	 * The table's input. Every reload clears and refills this same instance, and the viewer is
	 * then given it again with setInput.
	 */
	private Collection<ExportConfig> exportConfigs;
	private Button addExportButton;
	private Button editExportButton;
	private Button removeExportButton;
	/**
	 * Set in createDialogArea and null before then, which is why close() checks it before
	 * unregistering.
	 */
	private IDeviceReportsService reportsService;

	public ManageExportsDialog ( Shell parentShell )
	{
		super(parentShell);

		// The dialog blocks the whole application while open and can be maximized and resized.
		setShellStyle (SWT.APPLICATION_MODAL | SWT.MAX | SWT.RESIZE);
	}

	@Override
	public void create ()
	{
		super.create();

		setTitle(Messages.exportConfigurationDialogTitle);
		setMessage(Messages.exportConfigurationMessage);
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);

		newShell.setText (Messages.exportConfigurationDialogTitle);
	}

	@Override
	public Point getInitialSize ()
	{
		// Fixed starting size of 600 by 400 pixels, used instead of a size computed from the
		// contents.
		return new Point(600, 400);
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.obmenix.isxc.reports.ui.ManageExportsDialogContextId"); //$NON-NLS-1$

		reportsService = (IDeviceReportsService) PlatformUI.getWorkbench().getService(IDeviceReportsService.class);

		// Once registered, the exportAdded, exportRemoved and exportUpdated callbacks reload the
		// table while the dialog is open; close() removes the registration.
		reportsService.addExportConfigListener(this);

		// The list must exist before the load fills it and before setInput hands it to the viewer.
		exportConfigs = new ArrayList<ExportConfig>();

		loadExportConfigsWithProgress();

		Composite comp = new Composite(parent, SWT.FILL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		comp.setLayoutData(data);
		comp.setLayout(new GridLayout(1, false));

		exportViewer = new TableViewer(comp, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		exportViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		exportViewer.getTable().setLinesVisible(true);
		exportViewer.getTable().setHeaderVisible(true);
		exportViewer.setContentProvider(new ExportConfigContentProvider());
		setupColumns(exportViewer);
		exportViewer.setInput(exportConfigs);
		exportViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent event)
			{
				// A selection change enables both buttons only while an export is selected.
				boolean selected = !event.getSelection().isEmpty();
				editExportButton.setEnabled(selected);
				removeExportButton.setEnabled(selected);
			}
		});

		// Double-click edits the first selected element, the same path the Edit button takes.
		exportViewer.addDoubleClickListener(new IDoubleClickListener()
		{
			@Override
			public void doubleClick(DoubleClickEvent event)
			{
				ExportConfig exportConfig = (ExportConfig) ((IStructuredSelection) exportViewer.getSelection()).getFirstElement();
				editExport(exportConfig);
			}
		});

		exportViewer.getTable().addKeyListener(new KeyListener()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
			}

			@Override
			public void keyPressed(KeyEvent e)
			{
				//Check for DEL key (127)
				if  ((e.keyCode == SWT.DEL) &&
						(e.stateMask & SWT.CONTROL) == 0 &&
						(e.stateMask & SWT.ALT) == 0)
				{
					// Plain Delete with neither Ctrl nor Alt held removes the selection;
					// removeExport returns at once when nothing is selected.
					removeExport();
				}
			}
		});

		addButtons(comp);

		return comp;
	}

	/**
	 * Refills the list without a progress dialog. It is called from the listener callbacks, which
	 * already run inside syncExec on the UI thread, so this nested syncExec runs its body
	 * directly.
	 */
	private void loadExportConfigs()
	{
		Display.getDefault().syncExec(new Runnable()
		{
			@Override
			public void run()
			{
				exportConfigs.clear();
				exportConfigs.addAll(reportsService.getExportConfigurations());
			}
		});
	}

	/**
	 * Refills the list through the workbench progress service. fork=true runs the runnable off the
	 * UI thread, cancelable=false offers no cancel button, and the monitor shows an indeterminate
	 * task. A failure in the service call arrives wrapped in InvocationTargetException and is
	 * logged; because the list is cleared first, it is then left empty.
	 */
	private void loadExportConfigsWithProgress()
	{
		try
		{
			PlatformUI.getWorkbench().getProgressService().run(true, false, new IRunnableWithProgress()
			{
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
				{
					monitor.beginTask(Messages.retrievingReportData, IProgressMonitor.UNKNOWN);
					exportConfigs.clear();
					exportConfigs.addAll(reportsService.getExportConfigurations());
					monitor.done();
				}
			});
		}
		catch (InvocationTargetException e)
		{
			Logger.getInstance().logError("", e); //$NON-NLS-1$
		}
		catch (InterruptedException e)
		{
			//Don't care if exception thrown
		}
	}

	/**
	 * Builds one column per label provider. Titles, widths and sorters are read at the same index
	 * i as clps, so those arrays must line up column by column. The host column uses a hostname
	 * sorter, while the other three compare text.
	 */
	private void setupColumns(TableViewer viewer)
	{
		ColumnLabelProvider[] clps = new ColumnLabelProvider[] {
						new ExportNameLabelProvider(),
						new ServerTypeLabelProvider(),
						new ServerHostLabelProvider(),
						new UsernameLabelProvider()
		};

		String[] titles = new String[] {
						Messages.exportNameHeader,
						Messages.exportServerTypeHeader,
						Messages.exportServerHostOrIPHeader,
						Messages.exportUsernameHeader

		};

		int[] widths = new int[] {
								110,
								110,
								110,
								110,
								110
		};

		AbstractInvertableViewerSorter[] sorters = new AbstractInvertableViewerSorter[] {
						new GenericTextSorter(clps[0]),
						new GenericTextSorter(clps[1]),
						new GenericHostnameSorter(clps[2]),
						new GenericTextSorter(clps[3])
		};

		for (int i = 0; i < clps.length; i++)
		{
			ColumnLabelProvider columnLabelProvider = clps[i];
			String title = titles[i];
			TableViewerColumn tvc = new TableViewerColumn(viewer, SWT.LEFT);
			tvc.setLabelProvider(columnLabelProvider);
			tvc.getColumn().setText(title);
			tvc.getColumn().setWidth(widths[i]);
			TableSortSelectionListener tssl = new TableSortSelectionListener(viewer, tvc.getColumn(), sorters[i], SWT.DOWN, false);

			// Only the first column, the export name, is chosen as the sort column when the dialog
			// opens, using the SWT.DOWN direction passed above.
			if (i == 0)
			{
				tssl.chooseColumnForSorting();
			}
		}
	}


	/**
	 * Edit and Remove start disabled and are switched by the selection listener and after a
	 * delete; Add is never disabled.
	 */
	private void addButtons(Composite parent)
	{
		Composite buttonComposite = new Composite(parent, SWT.NONE);
		buttonComposite.setLayoutData(new GridData(GridData.END, SWT.END, true, false));
		buttonComposite.setLayout(new GridLayout(4, false));

		addExportButton = new Button(buttonComposite, SWT.PUSH);
		addExportButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		addExportButton.setText(Messages.addExportButtonLabel);
		addExportButton.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				addNewExport();
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});

		editExportButton = new Button(buttonComposite, SWT.PUSH);
		editExportButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		editExportButton.setText(Messages.editExportButtonLabel);
		editExportButton.setEnabled(false);
		editExportButton.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				ExportConfig exportConfig = (ExportConfig) ((IStructuredSelection) exportViewer.getSelection()).getFirstElement();
				editExport(exportConfig);
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});

		removeExportButton = new Button(buttonComposite, SWT.PUSH);
		removeExportButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		removeExportButton.setText(Messages.removeExportButtonLabel);
		removeExportButton.setEnabled(false);
		removeExportButton.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				removeExport();
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
	}

	/**
	 * Runs the add-export command by id and passes the live exportConfigs list as a parameter. A
	 * non-null command result counts as success and triggers a reload and refresh. A null result,
	 * or any exception (which is logged), leaves the table as it was.
	 */
	private void addNewExport()
	{
		Object result = null;

		// obtain a reference to the command
		ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
		Command command = commandService.getCommand("com.obmenix.isxc.reports.ui.command.addexport"); //$NON-NLS-1$

		// collect the parameters
		Map<String, Object> parameters = new HashMap<String, Object>(1);
		parameters.put("com.obmenix.isxc.reports.ui.export.exportlistparam", exportConfigs); //$NON-NLS-1$

		// create an ExecutionEvent
		ExecutionEvent executionEvent = new ExecutionEvent(command, parameters, null, null);

		// execute the command
		try
		{
			result = command.executeWithChecks(executionEvent);
		}
		catch (Exception e)
		{
			Logger.getInstance().logError("", e); //$NON-NLS-1$
		}

		if (result != null)
		{
			loadExportConfigsWithProgress();

			exportViewer.setInput(exportConfigs);
			exportViewer.refresh();
		}
	}

	/**
	 * Opens the configuration wizard for the given export in an ExportWizardDialog parented on the
	 * active workbench window. create() must run before setExportConfigs and setCurrentSelection.
	 * open() blocks until the wizard closes; only an OK result reloads the list, refreshes the
	 * table and updates the reports that use the export.
	 */
	private void editExport(ExportConfig exportConfig)
	{
		CreateExportConfigurationWizard editExportWizard = new CreateExportConfigurationWizard(exportConfig);

		ExportWizardDialog dialog = new ExportWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
																												editExportWizard);

		dialog.create();
		dialog.setExportConfigs(exportConfigs);
		dialog.setCurrentSelection(exportConfig);
		int returnCode = dialog.open();

		if (returnCode == Window.OK)
		{
			loadExportConfigsWithProgress();

			exportViewer.setInput(exportConfigs);
			exportViewer.refresh();

			// updateReportsAfterEdit takes the export id from the current table selection, not
			// from the exportConfig argument.
			updateReportsAfterEdit();
		}
	}

	/**
	 * Deletes every selected export after a Yes answer, but the list of reports still using an
	 * export is built from the first selected id alone. Example: with A and B selected and two
	 * reports using A, the question shows the in-use message, those two report labels and then the
	 * delete message. On Yes, both ids go to deleteExportConfiguration.
	 */
	private void removeExport()
	{
		String[] exportids = getSelectedExportIDs();
		// With nothing selected, for example Delete pressed on an empty table, no dialog appears
		// and nothing changes.
		if (exportids.length == 0)
		{
			return;
		}

		Collection<ReportEntry> reports = reportsService.getReportsUsingExport(exportids[0]);

		StringBuffer sb = new StringBuffer();
		if (!reports.isEmpty())
		{
			sb.append(Messages.exportDeleteMessageBeingUsed);
			sb.append("\n\n");
			for (ReportEntry report : reports)
			{
				sb.append(report.getLabel());
				sb.append('\n');
			}
			sb.append('\n');
		}

		// sb stays empty when no report uses the export, so only the delete message is shown.
		if (MessageDialog.openQuestion(Display.getDefault().getActiveShell(), Messages.confirmationDialogTitle, sb
						+ Messages.exportDeleteMessage))
		{
			reportsService.deleteExportConfiguration(exportids);
			loadExportConfigsWithProgress();

			exportViewer.setInput(exportConfigs);
			exportViewer.refresh();

			// Edit and Remove go back to their initial disabled state once the selected rows have
			// been deleted.
			editExportButton.setEnabled(false);
			removeExportButton.setEnabled(false);
		}
	}

	/**
	 * Calls updateReport on each report that uses the first selected export id; this expects at
	 * least one export to be selected.
	 */
	private void updateReportsAfterEdit()
	{
		String[] exportids = getSelectedExportIDs();

		Collection<ReportEntry> reports = reportsService.getReportsUsingExport(exportids[0]);
		for (ReportEntry report : reports)
		{
			reportsService.updateReport(report);
		}
	}

	/**
	 * Collects the ids of the selected exports in selection order; returns an empty array when
	 * nothing is selected.
	 */
	private String[] getSelectedExportIDs()
	{
		IStructuredSelection exports = (IStructuredSelection) exportViewer.getSelection();
		String[] exportids = new String[exports.size()];
		int i = 0;
		for (Object exportConfig : exports.toArray())
		{
			exportids[i++] = ((ExportConfig) exportConfig).getId();
		}

		return exportids;
	}

	@Override
	public void exportAdded(ExportConfig export)
	{
		// Runs the reload and refresh through syncExec so the widgets are touched on the UI thread
		// whatever thread the service calls from; the calling thread waits until it finishes.
		Display.getDefault().syncExec(new Runnable()
		{
			@Override
			public void run()
			{
				loadExportConfigs();

				exportViewer.setInput(exportConfigs);
				exportViewer.refresh();
			}
		});
	}

	@Override
	public void exportRemoved(ExportConfig export)
	{
		// Same reload as exportAdded; the export argument is not used.
		Display.getDefault().syncExec(new Runnable()
		{
			@Override
			public void run()
			{
				loadExportConfigs();

				exportViewer.setInput(exportConfigs);
				exportViewer.refresh();
			}
		});
	}

	@Override
	public void exportUpdated(ExportConfig export)
	{
		// Same reload as exportAdded; the export argument is not used.
		Display.getDefault().syncExec(new Runnable()
		{
			@Override
			public void run()
			{
				loadExportConfigs();

				exportViewer.setInput(exportConfigs);
				exportViewer.refresh();
			}
		});
	}

	@Override
	public boolean close()
	{
		if (reportsService != null)
		{
			// reportsService is null if the dialog area was never created, so there is nothing to
			// unregister then.
			reportsService.removeExportConfigListener(this);
		}

		return super.close();
	}

}
