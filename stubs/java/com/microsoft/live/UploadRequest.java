// Stand-in for the Live SDK's upload request (the SDK is not served): a file bound for a folder, run by
// LiveConnectClient.execute. See README.md.
package com.microsoft.live;

import java.io.File;

import org.json.JSONObject;

public class UploadRequest extends EntityEnclosingApiRequest<JSONObject> {
    final String folderId;
    final String name;
    final File file;
    final OverwriteOption overwrite;
    final UploadProgressListener listener;

    UploadRequest(String folderId, String name, File file, OverwriteOption overwrite, UploadProgressListener listener) {
        this.folderId = folderId;
        this.name = name;
        this.file = file;
        this.overwrite = overwrite;
        this.listener = listener;
    }
}
