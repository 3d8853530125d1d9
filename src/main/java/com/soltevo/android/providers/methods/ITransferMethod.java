/*
 * Contract for a transfer that links a local File with a remote entry of an account; execute
 * reports a RequestStatus, and cancel takes no arguments, so each implementation must keep
 * whatever state it needs to stop work.
 */
package com.soltevo.android.providers.methods;

import android.content.Context;

import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.request.RequestStatus;

import java.io.File;

public interface ITransferMethod {
  
  public RequestStatus execute(Context context, RemoteEntry remoteEntry, Account account, File localFile);
  
  public void cancel();
	
}
