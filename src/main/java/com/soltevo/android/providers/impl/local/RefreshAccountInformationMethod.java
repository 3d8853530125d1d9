/*
 * Refreshes an account's storage quota from the device: the quota is the volume's total size and
 * the used amount is total minus available, read from external storage or from the internal data
 * partition depending on the account's remote id. The static helpers query StatFs, using the
 * byte-count getters from API level 18 on and block count times block size before that. The
 * account is saved and SUCCESS is returned in every case.
 */
package com.soltevo.android.providers.impl.local;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.providers.methods.IRefreshAccountInformationMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;

import java.io.File;

/**
 * The lint suppression covers getAvailableBytes and getTotalBytes, which the SDK_INT checks keep
 * from running on older devices.
 */
@SuppressLint("NewApi")
public class RefreshAccountInformationMethod extends LocalMethod implements IRefreshAccountInformationMethod {

	@Override
	public Result execute(Context context, Account account) {
		RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;
		if(account.getRemoteId().equals(ApplicationConstants.ACCOUNT_SD_CARD)){
			account.setQuota(getTotalExternalMemorySize());
			// Total and available are queried in separate calls, so the used value can shift if
			// the volume changes in between; with no mounted external storage both helpers return
			// 0, and used is 0.
			account.setQuotaUsed(getTotalExternalMemorySize() - getAvailableExternalMemorySize());
		}else if(account.getRemoteId().equals(ApplicationConstants.ACCOUNT_INTERNAL)){
			account.setQuota(getTotalInternalMemorySize());
			account.setQuotaUsed(getTotalInternalMemorySize() - getAvailableInternalMemorySize());
		}
		// Any other remote id leaves the quota untouched but still saves the account and reports
		// SUCCESS.
		DaoHelper.save(account, account.getId());
		resultStatus = RequestStatus.SUCCESS;
		return new Result(resultStatus);
	}

	public static boolean externalMemoryAvailable() {
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize;
		long availableBlocks; 
		if (Build.VERSION.SDK_INT >= 18) {
			return stat.getAvailableBytes();
		} else {
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
			// Both factors are long, so the product cannot overflow int range; for example,
			// 4096-byte blocks times 1 000 000 blocks gives 4 096 000 000 bytes.
			return availableBlocks * blockSize;
		}
	}

	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize;
		long totalBlocks; 
		if (Build.VERSION.SDK_INT >= 18) {
			return stat.getTotalBytes();
		} else {
			blockSize = stat.getBlockSize();
			totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		}
	}

	public static long getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize;
			long availableBlocks; 
			if (Build.VERSION.SDK_INT >= 18) {
				return stat.getAvailableBytes();
			} else {
				blockSize = stat.getBlockSize();
				availableBlocks = stat.getAvailableBlocks();
				return availableBlocks * blockSize;
			}
		} else {
			return 0;
		}
	}

	public static long getTotalExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize;
			long totalBlocks; 
			if (Build.VERSION.SDK_INT >= 18) {
				return stat.getTotalBytes();
			} else {
				blockSize = stat.getBlockSize();
				totalBlocks = stat.getBlockCount();
				return totalBlocks * blockSize;
			}
		} else {
			return 0;
		}
	}
}
