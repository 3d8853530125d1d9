/*
 * Sorts remote entries in place, folders first, then by name within each group.
 */
package com.soltevo.android.providers.methods.list;

import com.soltevo.android.database.dao.RemoteEntry;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RemoteEntrySorter {

	public static void sort(List<RemoteEntry> entries) {
		Collections.sort(entries, new Comparator<RemoteEntry>() {
			@Override
			public int compare(RemoteEntry that, RemoteEntry another) {
				if (that.getFolder() && !another.getFolder()) return -1;
				if (!that.getFolder() && another.getFolder()) return 1;
				// Here both or neither are folders, so String.compareTo decides, which puts
				// uppercase names before lowercase ones.
				return that.getName().compareTo(another.getName());
			}
		});
	}

}
