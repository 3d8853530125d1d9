// Stand-in for the Live SDK's REST client (the SDK is not served): the calls the app makes, done
// on a local folder that stands for the user's OneDrive (system property "skydrive.root", by
// default <tmp>/skydrive). Ids are "me/skydrive" for the root and "folder.<path>" or
// "file.<path>" below it; answers and errors are JSON shaped as the OneDrive REST API's. See
// README.md.
package com.microsoft.live;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveConnectClient {
    private static final String ROOT_ID = "me/skydrive";

    /**
     * The session is ignored and every call works on the local folder, whereas the Live SDK's
     * client sends the session's access token to the service with each request.
     */
    public LiveConnectClient(LiveConnectSession session) {
    }

    static File getRoot() {
        File root = new File(System.getProperty("skydrive.root", new File(System.getProperty("java.io.tmpdir"), "skydrive").getPath()));
        root.mkdirs();
        return root;
    }

    private static File file(String id) {
        if (id.equals(ROOT_ID)) {
            return getRoot();
        }
        return new File(getRoot(), id.substring(id.indexOf('.') + 1));
    }

    private static String id(File file) {
        String path = file.getAbsolutePath().substring(getRoot().getAbsolutePath().length());
        return path.length() == 0 ? ROOT_ID : (file.isDirectory() ? "folder." : "file.") + path;
    }

    private static JSONObject item(File file) throws JSONException {
        return new JSONObject().put("id", id(file)).put("name", file.getName())
                .put("type", file.isDirectory() ? "folder" : "file").put("size", file.isDirectory() ? 0 : file.length())
                .put("updated_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date(file.lastModified())));
    }

    private static JSONObject error(String code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
    }

    private static LiveOperation answer(JSONObject json) {
        return new LiveOperation(json);
    }

    public LiveOperation get(String path) throws LiveOperationException {
        try {
            // The user id is a hash of the local folder's path and the name is the operating
            // system's user, not a Microsoft account's profile.
            if (path.equals("me")) {
                return answer(new JSONObject().put("id", Integer.toHexString(getRoot().getAbsolutePath().hashCode()))
                        .put("name", System.getProperty("user.name")));
            }
            // Quota is the total and usable space of the disk holding the local folder, not of a
            // OneDrive account.
            if (path.equals(ROOT_ID + "/quota")) {
                return answer(new JSONObject().put("quota", getRoot().getTotalSpace()).put("available", getRoot().getUsableSpace()));
            }
            String action = path.substring(path.lastIndexOf('/') + 1);
            boolean call = action.equals("files") || action.equals("shared_read_link");
            String id = call ? path.substring(0, path.lastIndexOf('/')) : path;
            File file = file(id);
            if (!file.exists()) {
                return answer(error("resource_not_found", "Not found: " + id));
            }
            if (action.equals("files")) {
                JSONArray data = new JSONArray();
                File[] children = file.listFiles();
                for (File child : children == null ? new File[0] : children) {
                    data.put(item(child));
                }
                return answer(new JSONObject().put("data", data));
            }
            if (action.equals("shared_read_link")) {
                return answer(new JSONObject().put("link", file.toURI().toString()));
            }
            return answer(item(file));
        } catch (JSONException e) {
            throw new LiveOperationException(e.getMessage());
        }
    }

    public LiveOperation put(String id, JSONObject body) throws LiveOperationException {
        try {
            File file = file(id);
            if (!file.exists()) {
                return answer(error("resource_not_found", "Not found: " + id));
            }
            // Only name is read from the body, and any other property that the REST API's update
            // accepts is ignored.
            File renamed = new File(file.getParentFile(), body.getString("name"));
            if (renamed.exists() || !file.renameTo(renamed)) {
                return answer(error("resource_already_exists", "Exists already: " + renamed.getName()));
            }
            return answer(item(renamed));
        } catch (JSONException e) {
            throw new LiveOperationException(e.getMessage());
        }
    }

    public LiveOperation post(String parentId, JSONObject body) throws LiveOperationException {
        try {
            File folder = new File(file(parentId), body.getString("name"));
            if (folder.exists() || !folder.mkdirs()) {
                return answer(error("resource_already_exists", "Exists already: " + folder.getName()));
            }
            return answer(item(folder));
        } catch (JSONException e) {
            throw new LiveOperationException(e.getMessage());
        }
    }

    public LiveOperation delete(String id) throws LiveOperationException {
        try {
            File file = file(id);
            if (!file.exists()) {
                return answer(error("resource_not_found", "Not found: " + id));
            }
            delete(file);
            return answer(new JSONObject());
        } catch (JSONException e) {
            throw new LiveOperationException(e.getMessage());
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            delete(child);
        }
        file.delete();
    }

    public LiveOperation copy(String id, String destinationId) throws LiveOperationException {
        return transfer(id, destinationId, false);
    }

    public LiveOperation move(String id, String destinationId) throws LiveOperationException {
        return transfer(id, destinationId, true);
    }

    private LiveOperation transfer(String id, String destinationId, boolean move) throws LiveOperationException {
        try {
            File from = file(id);
            File to = new File(file(destinationId), from.getName());
            if (!from.isFile() || to.exists()) {
                return answer(error(from.isFile() ? "resource_already_exists" : "resource_not_found", id));
            }
            if (move) {
                Files.move(from.toPath(), to.toPath());
            } else {
                Files.copy(from.toPath(), to.toPath());
            }
            return answer(item(to));
        } catch (IOException | JSONException e) {
            throw new LiveOperationException(e.getMessage());
        }
    }

    public LiveDownloadOperation download(String path) throws LiveOperationException {
        try {
            return new LiveDownloadOperation(new FileInputStream(file(path.substring(0, path.lastIndexOf('/')))));
        } catch (IOException e) {
            throw new LiveOperationException(e.getMessage());
        }
    }

    public UploadRequest upload(String folderId, String name, File file, OverwriteOption overwrite,
            EntityEnclosingApiRequest.UploadProgressListener listener, ApiRequest.Observer observer) {
        return new UploadRequest(folderId, name, file, overwrite, listener);
    }

    public LiveOperation execute(UploadRequest request) throws LiveOperationException {
        try {
            File target = new File(file(request.folderId), request.name);
            // Only Overwrite replaces an existing file here, and Rename is refused like
            // DoNotOverwrite, whereas the service would give the upload a new name.
            if (target.exists() && request.overwrite != OverwriteOption.Overwrite) {
                return answer(error("resource_already_exists", "Exists already: " + request.name));
            }
            File part = new File(target.getPath() + ".part");
            InputStream in = new FileInputStream(request.file);
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long written = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    written += read;
                    if (request.listener != null) {
                        request.listener.onProgress(request.file.length(), written);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return answer(new JSONObject().put("id", id(target)).put("source", target.toURI().toString()));
        } catch (IOException | JSONException e) {
            throw new LiveOperationException(e.getMessage());
        }
    }
}
