/*
 * Builds an SWT panel that edits the table options of one ReportEntry, with sections chosen by a
 * bit mask given at construction. The highlight and delta-total checkboxes start from the entry's
 * current values. The column chooser moves columns between an "available" list and a "chosen"
 * list, each shown by its own TableViewer. After every add or remove, the chosen count is checked
 * and errors are posted to a shared ObservableErrorList. Nothing is written to the entry until the
 * owner calls updateReportEntry, which reads only the widgets whose flags were set.
 */
package com.obmenix.isxc.reports.ui.composites;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.labelproviders.ReportColumnLabelProvider;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.netbotz.model.customprops.CustomPropertyKey;
import com.netbotz.model.report.IReportColumn;
import com.netbotz.model.report.ReportColumnFactory;
import com.netbotz.model.report.ReportEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

/**
 * Composite for selecting columns and other options common to all table reports
 * 
 */
public class TableOptionsComposite extends Composite {

    /**
     * Bit flags that are combined into the options mask and tested as (options & FLAG) == FLAG.
     * For example, SUMMARY | COLUMNS = 5 builds the delta-total checkbox and a column chooser that
     * edits summary columns rather than regular ones.
     */
    public static final int SUMMARY = 1;
    public static final int HIGHLIGHT = 1 << 1;
    public static final int COLUMNS = 1 << 2;
    public static final int INTERVAL = 1 << 3;
    /**
     * Inclusive upper bound on the chosen columns: 100 columns pass, while 101 raises
     * TOO_MANY_COLUMNS in checkColumnSelection.
     */
    private static final int MAX_COLUMN_COUNT = 100;

    /**
     * Read while the widgets are built and written only in updateReportEntry.
     */
    private final ReportEntry reportEntry;

    /**
     * Right-hand viewer whose input is chosenColumns, so its row order is the report's column
     * order; it stays null unless COLUMNS is set.
     */
    private TableViewer chooseColumns;

    /**
     * A column sits in either allColumns or chosenColumns, never both; every add or remove takes
     * it out of one list and puts it in the other. Both lists are viewer inputs, so each move also
     * updates the matching viewer.
     */
    private final List<IReportColumn> allColumns = new ArrayList<IReportColumn>();
    private final List<IReportColumn> chosenColumns = new ArrayList<IReportColumn>();
    private TableViewer availableColumns;
    private Button addColumnButton;
    private Button moveUpButton;
    private Button removeColumnButton;
    private Button moveDownButton;
    /**
     * Shared with the owner; this class only ever adds or removes the TOO_FEW_COLUMNS and
     * TOO_MANY_COLUMNS keys.
     */
    private final ObservableErrorList errorList;
    private Button highlightAlertsCheckbox;
    /**
     * Fixed once set; the widget fields for sections whose flag is clear stay null, so any code
     * reading them must test the same flag first.
     */
    private final int options;
    private ReportIntervalComposite intervalComp;
    private Button showDeltaTotalCheckbox;

    /**
     * Builds the sections in a fixed order: highlight, summary, columns, interval. The
     * single-column GridLayout stacks them top to bottom in that order.
     */
    public TableOptionsComposite(Composite parent, int style, final ReportEntry reportEntry, int options,
            ObservableErrorList errorList) {
        super(parent, style);
        this.reportEntry = reportEntry;
        this.errorList = errorList;
        this.options = options;

        setLayout(new GridLayout());
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // add highlight alerts composite
        if ((this.options & HIGHLIGHT) == HIGHLIGHT) {
            Composite highlightcontents = new Composite(this, SWT.NONE);
            highlightcontents.setLayout(new GridLayout(1, false));
            highlightcontents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

            highlightAlertsCheckbox = new Button(highlightcontents, SWT.CHECK);
            highlightAlertsCheckbox.setText(Messages.highlightAlertingCheckboxLabel);
            GridData hightlightlayout = new GridData();
            highlightAlertsCheckbox.setLayoutData(hightlightlayout);
            // Starts from the entry's stored value, so reopening the panel shows the current
            // setting.
            highlightAlertsCheckbox.setSelection(reportEntry.isHighlightAlerts());
        }
        if ((this.options & SUMMARY) == SUMMARY) {
            Composite deltacontents = new Composite(this, SWT.NONE);
            deltacontents.setLayout(new GridLayout(1, false));
            deltacontents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

            showDeltaTotalCheckbox = new Button(deltacontents, SWT.CHECK);
            showDeltaTotalCheckbox.setText(Messages.ShowDeltaTotalLabel);
            GridData deltalayout = new GridData();
            showDeltaTotalCheckbox.setLayoutData(deltalayout);
            showDeltaTotalCheckbox.setSelection(reportEntry.includeReportTotal());
            
            ISensorService sensorService = (ISensorService) PlatformUI.getWorkbench().getService(
                    ISensorService.class);
            
            // Disabled when the entry's sensors differ in units or include any state sensor; its
            // selection still starts from the entry and is still read in updateReportEntry.
            if(!sensorService.areSameUnits(reportEntry.getSensorIds()) || sensorService.containsStateSensors(reportEntry.getSensorIds())){
                showDeltaTotalCheckbox.setEnabled(false);    
            }
        }

        // add columns composite
        if ((this.options & COLUMNS) == COLUMNS) {
            Composite contents = new Composite(this, SWT.NONE);
            // Four grid cells per row: the available table, the add/remove buttons, the chosen
            // table and the move buttons. GridLayout places children in creation order, so the two
            // viewers and two button composites must be created in exactly that sequence. Each
            // label spans two cells so that it sits over its table and the buttons beside it.
            contents.setLayout(new GridLayout(4, false));
            contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

            Label availableLabel = new Label(contents, SWT.NONE);
            GridData aLabelData = new GridData(SWT.BEGINNING, SWT.NONE, false, false);
            aLabelData.horizontalSpan = 2;
            availableLabel.setLayoutData(aLabelData);
            availableLabel.setText(Messages.availableColumns);

            Label chooseLabel = new Label(contents, SWT.NONE);
            GridData chooseData = new GridData(SWT.BEGINNING, SWT.NONE, false, false);
            chooseData.horizontalSpan = 2;
            chooseLabel.setLayoutData(chooseData);
            chooseLabel.setText(Messages.chooseColumns);

            availableColumns = new TableViewer(contents, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
            availableColumns.setContentProvider(new ArrayContentProvider());
            availableColumns.setLabelProvider(new ReportColumnLabelProvider());
            GridData availableTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
            availableTableData.widthHint = 150;
            availableTableData.heightHint = 300;
            availableColumns.getTable().setLayoutData(availableTableData);

            ICustomPropertyService custPropService = (ICustomPropertyService)PlatformUI.getWorkbench().getService(
                    ICustomPropertyService.class);
            // The custom property keys are handed to the factory, which builds the full set of
            // columns on offer.
            Collection<CustomPropertyKey> keys = custPropService.getCustomPropertyKeys();

            // pick the column set offered by the factory
            int opt = 2;
            // Summary reports ask the factory for set 4 and edit the entry's summary columns; all
            // other reports use set 2 and the regular columns. updateReportEntry repeats this same
            // SUMMARY test so that it writes back to the list it read from.
            if ((this.options & SUMMARY) == SUMMARY){
                opt = 4;
                // use summary columns
                chosenColumns.addAll(reportEntry.getSummaryColumns());
            }
            else {
                chosenColumns.addAll(reportEntry.getColumns());
            }
            allColumns.addAll(ReportColumnFactory.getColumns(keys,opt));


            // Removes already-chosen columns from the offered list, matched by equals. A chosen
            // column that the factory does not offer simply stays in the chosen list.
            for (IReportColumn iReportColumn : chosenColumns) {
                if (allColumns.contains(iReportColumn)) {
                    allColumns.remove(iReportColumn);
                }
            }
            // The list itself is the input, and ArrayContentProvider reads it again on refresh, so
            // list changes show up once the viewer is refreshed or updated.
            availableColumns.setInput(allColumns);

            Composite buttonComposite = new Composite(contents, SWT.NONE);
            GridData buttonData = new GridData(SWT.CENTER, SWT.CENTER, false, true);
            buttonComposite.setLayoutData(buttonData);
            buttonComposite.setLayout(new GridLayout(1, false));

            chooseColumns = new TableViewer(contents, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
            chooseColumns.setContentProvider(new ArrayContentProvider());
            chooseColumns.setLabelProvider(new ReportColumnLabelProvider());
            GridData chooseTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
            chooseTableData.widthHint = 150;
            chooseTableData.heightHint = 300;
            chooseColumns.getTable().setLayoutData(chooseTableData);
            chooseColumns.setInput(chosenColumns);

            Composite orderComposite = new Composite(contents, SWT.NONE);
            GridData orderData = new GridData(SWT.CENTER, SWT.CENTER, false, true);
            orderComposite.setLayoutData(orderData);
            orderComposite.setLayout(new GridLayout(1, false));

            addColumnButton = new Button(buttonComposite, SWT.PUSH);
            addColumnButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
            addColumnButton.setText(Messages.addColumnButtonText);
            removeColumnButton = new Button(buttonComposite, SWT.PUSH);
            removeColumnButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
            removeColumnButton.setText(Messages.removeColumnButtonText);

            moveUpButton = new Button(orderComposite, SWT.PUSH);
            moveUpButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
            moveUpButton.setText(Messages.moveUpButtonText);
            moveDownButton = new Button(orderComposite, SWT.PUSH);
            moveDownButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
            moveDownButton.setText(Messages.moveDownButtonText);
            // Both tables start with no selection, so all four buttons start disabled; the
            // selection listeners enable them.
            addColumnButton.setEnabled(false);
            removeColumnButton.setEnabled(false);
            moveDownButton.setEnabled(false);
            moveUpButton.setEnabled(false);

            addListeners();
            // An entry without columns is refused from the start, not only after an edit.
            checkColumnSelection();
        }
        if ((this.options & INTERVAL) == INTERVAL) {
            intervalComp = new ReportIntervalComposite(this, SWT.NONE, reportEntry);
        }

    }
    /**
     * Wires the two tables and four buttons; it must run only after they exist, which is why it is
     * called only inside the COLUMNS branch.
     */
    private void addListeners() {
        availableColumns.addSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent event) {
                // Add is enabled as soon as at least one available row is selected.
                addColumnButton.setEnabled(availableColumns.getSelection() != null
                        && !availableColumns.getSelection().isEmpty());
                checkColumnSelection();
            }
        });
        chooseColumns.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                // Remove is enabled for any selection. The move buttons are re-evaluated because
                // they depend on how many rows are selected and where.
                removeColumnButton.setEnabled(chooseColumns.getSelection() != null
                        && !chooseColumns.getSelection().isEmpty());
                checkUpDownButtonEnablement();
            }
        });
        addColumnButton.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // Acts only if the first selected element is an IReportColumn. Each selected
                // column is removed from allColumns and the left viewer, then appended to
                // chosenColumns and the right viewer. For example, chosen [A,B] plus a selection
                // of C and D becomes [A,B,C,D].
                StructuredSelection ss = (StructuredSelection) availableColumns.getSelection();
                if (ss.getFirstElement() instanceof IReportColumn) {
                    for (Iterator iterator = ss.iterator(); iterator.hasNext();) {
                        Object selected = iterator.next();
                        allColumns.remove(selected);
                        chosenColumns.add((IReportColumn) selected);
                        availableColumns.remove(selected);
                        chooseColumns.add(selected);
                    }
                }
                // Adding the first column clears TOO_FEW_COLUMNS, and adding the 101st raises
                // TOO_MANY_COLUMNS.
                checkColumnSelection();
            }
        });
        removeColumnButton.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // The reverse of add: removed columns are appended to the end of allColumns, so
                // the available table can drift from the factory's order.
                StructuredSelection ss = (StructuredSelection) chooseColumns.getSelection();
                if (ss.getFirstElement() instanceof IReportColumn) {
                    for (Iterator iterator = ss.iterator(); iterator.hasNext();) {
                        Object selected = iterator.next();
                        chosenColumns.remove(selected);
                        allColumns.add((IReportColumn) selected);
                        chooseColumns.remove(selected);
                        availableColumns.add(selected);
                    }
                }
                // Removing the last chosen column raises TOO_FEW_COLUMNS again.
                checkColumnSelection();
            }
        });
        moveUpButton.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                if (chooseColumns.getSelection() == null || chooseColumns.getSelection().isEmpty()) {
                    //this shouldn't happen
                    return;
                }
                // Only the first selected element is moved. The button is enabled only when
                // exactly one row is selected, as set in checkUpDownButtonEnablement.
                IReportColumn selectedColumn = (IReportColumn) ((StructuredSelection) chooseColumns.getSelection())
                        .getFirstElement();
                // Moves the column by removing it and reinserting it one slot earlier. For
                // example, [A,B,C] with C at index 2 becomes [A,B] and then [A,C,B]. The refresh
                // is needed because the viewer takes its order from the list, and enablement is
                // rechecked because the column may now be first.
                int indexOf = chosenColumns.indexOf(selectedColumn);
                if (indexOf > 0) {
                    chosenColumns.remove(selectedColumn);
                    chosenColumns.add(indexOf - 1, selectedColumn);
                    chooseColumns.refresh();
                    checkUpDownButtonEnablement();
                }
            }
        });
        moveDownButton.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                if (chooseColumns.getSelection() == null || chooseColumns.getSelection().isEmpty()) {
                    //this shouldn't happen
                    return;
                }
                IReportColumn selectedColumn = (IReportColumn) ((StructuredSelection) chooseColumns.getSelection())
                        .getFirstElement();
                // Moves the column only when it is not last. For example, [A,B,C] with A at index
                // 0 becomes [B,C] and then [B,A,C]; with C at index 2 of 3, 2 < 2 fails and
                // nothing changes.
                int indexOf = chosenColumns.indexOf(selectedColumn);
                if (indexOf < chosenColumns.size() - 1) {
                    chosenColumns.remove(selectedColumn);
                    chosenColumns.add(indexOf + 1, selectedColumn);
                    chooseColumns.refresh();
                    checkUpDownButtonEnablement();
                }
            }
        });
    }


    /**
     * The two keys are judged on their own. Size 0 posts TOO_FEW_COLUMNS, size over 100 posts
     * TOO_MANY_COLUMNS, and any size from 1 to 100 removes both. Re-adding a key on every call
     * relies on the error list accepting the same key again.
     */
    private void checkColumnSelection() {
        if (chosenColumns.isEmpty()) {
            errorList.addError("TOO_FEW_COLUMNS", Messages.atLeastOneColumnSelectedError);
        } else {
            errorList.removeError("TOO_FEW_COLUMNS");
        }
        if (chosenColumns.size() > MAX_COLUMN_COUNT) {
            errorList.addError("TOO_MANY_COLUMNS", NLS.bind(Messages.tooManyColumnsMessage, MAX_COLUMN_COUNT));
        } else {
            errorList.removeError("TOO_MANY_COLUMNS");

        }
    }
    /**
     * Up is enabled only for a single selection that is not first, and down only for one that is
     * not last. A lone chosen column (index 0 of size 1) leaves both disabled, and a multi-row
     * selection also disables both.
     */
    private void checkUpDownButtonEnablement() {
        boolean moveUpEnabled = false;
        boolean moveDownEnabled = false;
        if (chooseColumns.getSelection() != null && !chooseColumns.getSelection().isEmpty()
                && ((StructuredSelection) chooseColumns.getSelection()).size() == 1) {
            IReportColumn selectedColumn = (IReportColumn) ((StructuredSelection) chooseColumns.getSelection())
                    .getFirstElement();
            int indexOf = chosenColumns.indexOf(selectedColumn);
            if (indexOf > 0) {
                moveUpEnabled = true;
            }
            if (indexOf < chosenColumns.size() - 1) {
                moveDownEnabled = true;
            }
        }
        moveDownButton.setEnabled(moveDownEnabled);
        moveUpButton.setEnabled(moveUpEnabled);
    }

    /**
     * Commits the widget state to the entry, using the same flags as the constructor so that it
     * only touches widgets that were actually built.
     */
    public void updateReportEntry() {
        if ((options & COLUMNS) == COLUMNS) {
            if ((options & SUMMARY) == SUMMARY){
                reportEntry.setSummaryColumns(chosenColumns);
                
            }
            else {
                reportEntry.setColumns(chosenColumns);    
            }
        }
        if ((options & HIGHLIGHT) == HIGHLIGHT) {
            reportEntry.setHighlightAlerts(highlightAlertsCheckbox.getSelection());
        }
        if ((options & INTERVAL) == INTERVAL) {
            // The interval section keeps its own state and writes it to the entry itself.
            intervalComp.updateReportEntry(); 
        }
        // Writes the checkbox selection whenever SUMMARY is set, whether or not the checkbox was
        // enabled.
        if ((options & SUMMARY) == SUMMARY) {
            reportEntry.setIncludeReportTotal(showDeltaTotalCheckbox.getSelection()); 
        }
    }

}
