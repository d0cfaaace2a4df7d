/*
 * Handler for a command whose execute does nothing and returns null, so running it changes no view
 * or state.
 */
package com.obmenix.isxc.reports.ui.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class TableOptionsHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        return null;
    }

}
