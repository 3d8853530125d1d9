/*
 * Gson target for the decrypted import's top-level "accounts" JSON array.
 */
package com.soltevo.android.localexport;

import java.util.List;

public class AccountJsonArray {
	
	List<AccountJson> accounts;

}
