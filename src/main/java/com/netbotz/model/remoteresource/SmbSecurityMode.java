/*
 * Lists the SMB authentication modes; NTLMV2 is the only one.
 */
package com.netbotz.model.remoteresource;


public enum SmbSecurityMode {
	NTLMV2;
}
