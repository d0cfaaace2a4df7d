/*
 * Stands in for the central server, which polls and commands the monitoring devices and is not
 * rebuilt here: how it keeps the export configurations the client stores, and how it tests one.
 */
package com.obmenix.isxc.server.standin;

import com.netbotz.model.export.EmailExportConfig;
import com.netbotz.model.export.ExportConfig;
import com.netbotz.model.export.FtpExportConfig;
import com.netbotz.model.export.HttpExportConfig;
import com.netbotz.model.export.NfsExportConfig;
import com.netbotz.model.export.SmbExportConfig;
import com.netbotz.model.remoteresource.EmailRemoteResourceConfig;
import com.netbotz.model.remoteresource.FtpRemoteResourceConfig;
import com.netbotz.model.remoteresource.HttpRemoteResourceConfig;
import com.netbotz.model.remoteresource.NfsRemoteResourceConfig;
import com.netbotz.model.remoteresource.RemoteResourceConfig;
import com.netbotz.model.remoteresource.SmbRemoteResourceConfig;
import com.obmenix.botzware.impl.nbVarStringImpl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

/**
 * Copies and tests of export configurations. A test tries what the scheduled export would do
 * first: an e-mail export checks its addresses; any other connects by TCP to its server (FTP at
 * its port, 21 by default; HTTP at the URL's port; Windows share 445; NFS 2049), only when that
 * server resolves to this machine: any other host counts as failed without a connection.
 */
final class ExportConfigs {
	/** How long a test waits for a connection. */
	static final int CONNECT_TIMEOUT_MILLIS = 2000;
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+"); //$NON-NLS-1$

	private ExportConfigs() {
	}

	/** A copy that shares nothing changeable with the original. */
	static ExportConfig copy(ExportConfig export) {
		ExportConfig copy;
		if (export instanceof EmailExportConfig) {
			copy = new EmailExportConfig();
		} else if (export instanceof FtpExportConfig) {
			copy = new FtpExportConfig();
			((FtpExportConfig) copy).setTarget(((FtpExportConfig) export).getTarget());
		} else if (export instanceof HttpExportConfig) {
			copy = new HttpExportConfig();
		} else if (export instanceof SmbExportConfig) {
			copy = new SmbExportConfig();
		} else if (export instanceof NfsExportConfig) {
			copy = new NfsExportConfig();
		} else {
			throw new IllegalArgumentException("Unknown export type " + export.getClass().getName()); //$NON-NLS-1$
		}
		copy.setId(export.getId());
		copy.setRemoteResource(copy(export.getRemoteResource()));
		return copy;
	}

	private static RemoteResourceConfig copy(RemoteResourceConfig resource) {
		if (resource == null) {
			return null;
		}
		RemoteResourceConfig copy;
		if (resource instanceof EmailRemoteResourceConfig) {
			EmailRemoteResourceConfig from = (EmailRemoteResourceConfig) resource;
			EmailRemoteResourceConfig to = new EmailRemoteResourceConfig();
			to.setSubject(from.getSubject());
			to.setMessage(from.getMessage());
			for (nbVarStringImpl address : from.getAddresses().toArray()) {
				nbVarStringImpl value = new nbVarStringImpl();
				value.setValue(address.getValue());
				to.getAddresses().add(value);
			}
			copy = to;
		} else if (resource instanceof FtpRemoteResourceConfig) {
			FtpRemoteResourceConfig to = new FtpRemoteResourceConfig();
			to.setPassive(String.valueOf(((FtpRemoteResourceConfig) resource).isPassive()));
			copy = to;
		} else if (resource instanceof HttpRemoteResourceConfig) {
			HttpRemoteResourceConfig from = (HttpRemoteResourceConfig) resource;
			HttpRemoteResourceConfig to = new HttpRemoteResourceConfig();
			to.setAuthenticated(from.isAuthenticated());
			to.setSslType(from.getSslType());
			copy = to;
		} else if (resource instanceof SmbRemoteResourceConfig) {
			SmbRemoteResourceConfig from = (SmbRemoteResourceConfig) resource;
			SmbRemoteResourceConfig to = new SmbRemoteResourceConfig();
			to.setDomain(from.getDomain());
			to.setShare(from.getShare());
			to.setDirectory(from.getDirectory());
			to.setSecurity(from.getSecurity());
			copy = to;
		} else if (resource instanceof NfsRemoteResourceConfig) {
			NfsRemoteResourceConfig from = (NfsRemoteResourceConfig) resource;
			NfsRemoteResourceConfig to = new NfsRemoteResourceConfig();
			to.setShare(from.getShare());
			to.setDirectory(from.getDirectory());
			to.setVersion(from.getVersion());
			to.setProtocol(from.getProtocol());
			copy = to;
		} else {
			throw new IllegalArgumentException("Unknown export target type " + resource.getType()); //$NON-NLS-1$
		}
		copy.setLabel(resource.getLabel());
		copy.setServer(resource.getServer());
		copy.setPort(resource.getPort());
		copy.setUserName(resource.getUserName());
		copy.setPassword(resource.getPassword());
		return copy;
	}

	/**
	 * @return true when the test failed
	 */
	static boolean test(ExportConfig export) {
		RemoteResourceConfig resource = export.getRemoteResource();
		if (resource == null) {
			return true;
		}
		if (resource instanceof EmailRemoteResourceConfig) {
			nbVarStringImpl[] addresses = ((EmailRemoteResourceConfig) resource).getAddresses().toArray();
			for (nbVarStringImpl address : addresses) {
				if (address.getValue() == null || !EMAIL.matcher(address.getValue().trim()).matches()) {
					return true;
				}
			}
			return addresses.length == 0;
		}
		String host = resource.getServer();
		int port;
		if (resource instanceof FtpRemoteResourceConfig) {
			port = resource.getPort() > 0 ? resource.getPort() : 21;
		} else if (resource instanceof HttpRemoteResourceConfig) {
			try {
				String url = host == null ? "" : host.trim(); //$NON-NLS-1$
				URI uri = new URI(url.contains("://") ? url : "http://" + url); //$NON-NLS-1$ //$NON-NLS-2$
				host = uri.getHost();
				port = uri.getPort() > 0 ? uri.getPort() : "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80; //$NON-NLS-1$
			} catch (URISyntaxException e) {
				return true;
			}
		} else if (resource instanceof SmbRemoteResourceConfig) {
			port = 445;
		} else if (resource instanceof NfsRemoteResourceConfig) {
			port = 2049;
		} else {
			return true;
		}
		if (!CentralServer.isThisMachine(host)) {
			return true;
		}
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host.trim(), port), CONNECT_TIMEOUT_MILLIS);
			return false;
		} catch (IOException e) {
			return true;
		}
	}
}
