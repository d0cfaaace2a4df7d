/*
 * Scripts modal dialogs for UI tests. on only queues steps; run starts a 100 ms timer that keeps
 * rescheduling itself on the UI thread, then makes the blocking call, whose nested event loops
 * fire that timer. The timer and run share the step queue and the failure field, and clearing the
 * queue or recording a failure ends the timer chain. The static helpers walk a widget tree to find
 * buttons by label and text fields by the label before them, and they simulate presses and typing.
 */
package com.obmenix.isxc.reports.ui.tests.exports;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.eclipse.jface.action.LegacyActionTools;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Drives modal dialogs from timers while the call that opened them blocks: each step runs in turn on
 * the open shell whose title starts with its title. A failed step, or one not reached in 20 s, closes
 * every dialog, so none is left open.
 */
class DialogDriver {
	/**
	 * Each entry pairs a title prefix at index 0 with a Consumer<Shell> at index 1; the head is
	 * the next dialog expected.
	 */
	private final Deque<Object[]> steps = new ArrayDeque<Object[]>();
	private Throwable failure;

	DialogDriver on(String title, Consumer<Shell> action) {
		steps.add(new Object[] { title, action });
		return this;
	}

	/** Runs the call that opens the dialogs; returns what it returns once every step has run. */
	@SuppressWarnings("unchecked")
	<T> T run(Callable<T> blocking) throws Exception {
		Display display = Display.getCurrent();
		// One deadline covers the whole run, so all steps together share the 20 s.
		long deadline = System.currentTimeMillis() + 20000;
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				if (steps.isEmpty() || failure != null) {
					return;
				}
				// On timeout the timer records the missing title and disposes the dialogs, so the
				// blocking call can return and run can rethrow.
				if (System.currentTimeMillis() > deadline) {
					failure = new AssertionError("No dialog " + steps.peek()[0]);
					closeDialogs();
					return;
				}
				display.timerExec(100, this); // first: the step may block in a dialog later steps drive
				for (Shell shell : display.getShells()) {
					// Only the head step is matched, by prefix, so steps are taken strictly in
					// order and at most one per tick.
					if (shell.isVisible() && shell.getText().startsWith((String) steps.peek()[0])) {
						try {
							((Consumer<Shell>) steps.poll()[1]).accept(shell);
						} catch (Throwable t) {
							failure = t;
							closeDialogs();
						}
						return;
					}
				}
			}
		});
		T result;
		Object[] unreached;
		try {
			result = blocking.call();
		} finally {
			// A step still queued here means the call returned before that step's dialog appeared.
			unreached = steps.peek();
			steps.clear(); // stops the timer
			closeDialogs();
		}
		// This is reached only when the call returned normally, since an exception from it
		// propagates after the cleanup; a step failure wins over an unreached step.
		if (failure != null || unreached != null) {
			throw new AssertionError(failure != null ? failure : "Never reached " + unreached[0]);
		}
		return result;
	}

	/** Closes every open JFace dialog. */
	static void closeDialogs() {
		// Only JFace windows are disposed, and workbench windows are skipped, so the main window
		// stays open.
		List<Shell> windows = Stream.of(PlatformUI.getWorkbench().getWorkbenchWindows()).map(IWorkbenchWindow::getShell).toList();
		Stream.of(Display.getCurrent().getShells()).filter(s -> s.getData() instanceof Window && !windows.contains(s)).forEach(Shell::dispose);
	}

	/**
	 * The order is pre-order: each child comes before its own children, so a Label precedes the
	 * Text laid out after it, which type relies on.
	 */
	static List<Control> descendants(Composite parent) {
		return Stream.of(parent.getChildren()).flatMap(child -> Stream.concat(Stream.of(child),
				child instanceof Composite ? descendants((Composite) child).stream() : Stream.empty())).toList();
	}

	static Button button(Composite parent, String label) {
		// Mnemonic ampersands are stripped on both sides; the first match wins, and get throws
		// when no button matches.
		return (Button) descendants(parent).stream().filter(c -> c instanceof Button && LegacyActionTools
				.removeMnemonics(((Button) c).getText()).equals(LegacyActionTools.removeMnemonics(label))).findFirst().get();
	}

	/** Presses the button, which must be enabled. */
	static void press(Composite parent, String label) {
		Button button = button(parent, label);
		assertTrue(button.isEnabled(), label);
		// The Selection event is sent directly, which ignores enablement, hence the check first.
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Types each text into the field after its label ("label:"), or into the first field for a null label. */
	static void type(Composite parent, String... labelsAndTexts) {
		List<Control> controls = descendants(parent);
		for (int pair = 0; pair < labelsAndTexts.length; pair += 2) {
			String label = labelsAndTexts[pair];
			// The search restarts at the first control for every pair, so a repeated label types
			// into the same field again.
			int i = 0;
			// A labelled text goes into the control right after the matching Label, which must be
			// a Text; a label that is not found runs past the end and throws.
			while (label == null ? !(controls.get(i) instanceof Text)
					: !(controls.get(i) instanceof Label && (label + ':').equals(((Label) controls.get(i)).getText()))) {
				i++;
			}
			((Text) controls.get(label == null ? i : i + 1)).setText(labelsAndTexts[pair + 1]);
		}
	}
}
