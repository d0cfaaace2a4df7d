/*
 * Answers the command with the server's clock boxed as a Long, connecting anew on each execution.
 */
package com.obmenix.isxc.settings.model.server;

import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.server.standin.CentralServer;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Handler of the command com.obmenix.isxc.settings.model.getservertimecommand: the central
 * server's time, in milliseconds since the epoch, as a Long.
 */
public class GetServerTimeHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			return Long.valueOf(CentralServer.connect(ServerConnectionData.getInstance().getHost()).getTime());
		} catch (RuntimeException e) {
			throw new ExecutionException("The central server's time could not be read", e); //$NON-NLS-1$
		}
	}
}
