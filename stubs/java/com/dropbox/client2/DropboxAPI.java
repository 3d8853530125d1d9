// Stand-in for the Dropbox SDK's API class (the SDK is not served): the calls the app makes,
// done on a local folder that stands for the user's Dropbox (system property "dropbox.root",
// by default <tmp>/dropbox). Paths are Dropbox paths ("/a/b.txt") below that folder. See
// README.md.
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DropboxAPI<SESS_T extends Session> {

    private final SESS_T session;

    public DropboxAPI(SESS_T session) {
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }

    public static File getRoot() {
        File root = new File(System.getProperty("dropbox.root", new File(System.getProperty("java.io.tmpdir"), "dropbox").getPath()));
        root.mkdirs();
        return root;
    }

    private File file(String path) throws DropboxException {
        if (session instanceof AndroidAuthSession && ((AndroidAuthSession) session).getAccessTokenPair() == null) {
            throw new DropboxUnlinkedException("No access token");
        }
        return new File(getRoot(), path);
    }

    private File existing(String path) throws DropboxException {
        File file = file(path);
        if (!file.exists()) {
            throw new DropboxServerException(DropboxServerException._404_NOT_FOUND, "Path not found: " + path);
        }
        return file;
    }

    private String pathOf(File file) {
        String path = file.getAbsolutePath().substring(getRoot().getAbsolutePath().length());
        return path.length() == 0 ? "/" : path;
    }

    private Entry entry(File file, boolean list) {
        Entry entry = new Entry();
        entry.isDir = file.isDirectory();
        entry.path = pathOf(file);
        entry.bytes = entry.isDir ? 0 : file.length();
        entry.modified = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date(file.lastModified()));
        if (list && entry.isDir) {
            entry.contents = new ArrayList<Entry>();
            File[] children = file.listFiles();
            for (File child : children == null ? new File[0] : children) {
                entry.contents.add(entry(child, false));
            }
        }
        return entry;
    }

    /**
     * quotaShared is never set in this stub and stays 0, while the Dropbox SDK fills it from the
     * account on the server.
     */
    public Account accountInfo() throws DropboxException {
        file("/");
        Account account = new Account();
        account.uid = Math.abs((long) getRoot().getAbsolutePath().hashCode());
        account.displayName = System.getProperty("user.name");
        account.quotaNormal = size(getRoot());
        account.quota = account.quotaNormal + getRoot().getUsableSpace();
        return account;
    }

    private static long size(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            size += size(child);
        }
        return size;
    }

    /**
     * fileLimit, hash and rev are ignored in this stub, so each call lists the folder as it is
     * now; in the Dropbox SDK they go to the server, which can answer that nothing changed or give
     * an older revision.
     */
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
        return entry(existing(path), list);
    }

    public Entry createFolder(String path) throws DropboxException {
        File folder = file(path);
        if (folder.exists()) {
            throw new DropboxServerException(DropboxServerException._403_FORBIDDEN, "Exists already: " + path);
        }
        folder.mkdirs();
        return entry(folder, false);
    }

    public void delete(String path) throws DropboxException {
        delete(existing(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            delete(child);
        }
        file.delete();
    }

    public Entry move(String fromPath, String toPath) throws DropboxException {
        File from = existing(fromPath);
        File to = file(toPath);
        if (to.exists()) {
            throw new DropboxServerException(DropboxServerException._403_FORBIDDEN, "Exists already: " + toPath);
        }
        to.getParentFile().mkdirs();
        if (!from.renameTo(to)) {
            throw new DropboxIOException("Could not move " + fromPath);
        }
        return entry(to, false);
    }

    public Entry copy(String fromPath, String toPath) throws DropboxException {
        File from = existing(fromPath);
        File to = file(toPath);
        if (to.exists()) {
            throw new DropboxServerException(DropboxServerException._403_FORBIDDEN, "Exists already: " + toPath);
        }
        try {
            copy(from, to);
        } catch (IOException e) {
            throw new DropboxIOException(e.getMessage());
        }
        return entry(to, false);
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File child : from.listFiles()) {
                copy(child, new File(to, child.getName()));
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * includeDeleted is ignored in this stub and no Entry is ever marked deleted, unlike the
     * Dropbox SDK, which can return deleted entries when it is true.
     */
    public List<Entry> search(String path, String query, int fileLimit, boolean includeDeleted) throws DropboxException {
        List<Entry> found = new ArrayList<Entry>();
        search(existing(path), query.toLowerCase(Locale.US), fileLimit, found);
        return found;
    }

    private void search(File folder, String query, int fileLimit, List<Entry> found) {
        File[] children = folder.listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (found.size() >= fileLimit) {
                return;
            }
            if (child.getName().toLowerCase(Locale.US).contains(query)) {
                found.add(entry(child, false));
            }
            if (child.isDirectory()) {
                search(child, query, fileLimit, found);
            }
        }
    }

    /**
     * This stub gives a file: URI of the local copy, where the Dropbox SDK returns a link served
     * by Dropbox.
     */
    public DropboxLink share(String path) throws DropboxException {
        DropboxLink link = new DropboxLink();
        link.url = existing(path).toURI().toString();
        return link;
    }

    /**
     * rev is ignored in this stub, so the current file is always read, unlike the SDK, where rev
     * picks a revision.
     */
    public DropboxInputStream getFileStream(String path, String rev) throws DropboxException {
        try {
            return new DropboxInputStream(new FileInputStream(existing(path)));
        } catch (IOException e) {
            throw new DropboxIOException(e.getMessage());
        }
    }

    public UploadRequest putFileOverwriteRequest(String path, InputStream is, long length, ProgressListener listener)
            throws DropboxException {
        return new UploadRequest(file(path), is, length, listener);
    }

    public static class Account {
        public String displayName;
        public long uid;
        public long quota;
        public long quotaNormal;
        public long quotaShared;
    }

    public static class Entry {
        public boolean isDir;
        public String path;
        public long bytes;
        public String modified;
        public boolean thumbExists;
        public boolean isDeleted;
        public List<Entry> contents;

        public String fileName() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    public static class DropboxLink {
        public String url;
    }

    public static class DropboxInputStream extends FilterInputStream {
        DropboxInputStream(InputStream in) {
            super(in);
        }
    }

    public class UploadRequest {
        private final File target;
        private final InputStream in;
        private final long length;
        private final ProgressListener listener;
        private volatile boolean aborted;

        UploadRequest(File target, InputStream in, long length, ProgressListener listener) {
            this.target = target;
            this.in = in;
            this.length = length;
            this.listener = listener;
        }

        public void abort() {
            aborted = true;
        }

        public Entry upload() throws DropboxException {
            File part = new File(target.getPath() + ".part");
            target.getParentFile().mkdirs();
            try {
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    long sent = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (aborted) {
                            throw new DropboxIOException("Upload aborted");
                        }
                        out.write(buffer, 0, read);
                        sent += read;
                        if (listener != null) {
                            listener.onProgress(sent, length);
                        }
                    }
                } finally {
                    out.close();
                }
                Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                part.delete();
                throw new DropboxIOException(e.getMessage());
            }
            return entry(target, false);
        }
    }
}
