/*
 * Contract for mapping a local object type T to and from a Parse object, naming its Parse class
 * and key columns.
 */
package com.soltevo.android.onlinebackup;

import android.content.Context;

import com.parse.ParseObject;

import java.util.List;

public interface OnlineBackupStrategy<T> {

    public T getObject(Context context, ParseObject parseObject);

    public ParseObject getParseObject(T t);

    public List<String> getUniqueColumns();

    public void onSync(T t, ParseObject parseObject);

    public String getParseClassName();
}
