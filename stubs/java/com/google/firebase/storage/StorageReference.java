// Stand-in for com.google.firebase.storage.StorageReference (Firebase Cloud Storage), written for this project.
package com.google.firebase.storage;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder p = new StringBuilder(path);
        for (String s : pathString.split("/")) if (!s.isEmpty()) p.append(p.length() == 0 ? "" : "/").append(s);
        return new StorageReference(storage, p.toString());
    }

    public String getPath() { return "/" + path; }

    public String getName() { return path.substring(path.lastIndexOf('/') + 1); }

    public StorageReference getParent() {
        return path.isEmpty() ? null : new StorageReference(storage, path.contains("/") ? path.substring(0, path.lastIndexOf('/')) : "");
    }

    public FirebaseStorage getStorage() { return storage; }

    public UploadTask putBytes(byte[] bytes) {
        if (path.isEmpty()) return new UploadTask(null, new StorageException(StorageException.ERROR_INVALID_CHECKSUM, "Cannot upload to the storage root"));
        synchronized (storage) {
            storage.objects.put(path, bytes.clone());
        }
        return new UploadTask(new UploadTask.TaskSnapshot(this, bytes.length), null);
    }

    /** Reads file:// and content:// Uris (the latter through the application's ContentResolver). */
    public UploadTask putFile(Uri uri) {
        try (InputStream in = open(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return putBytes(out.toByteArray());
        } catch (IOException | RuntimeException e) {
            return new UploadTask(null, new StorageException(StorageException.ERROR_UNKNOWN, "Cannot read " + uri + ": " + e.getMessage()));
        }
    }

    /** A file:// Uri (under the app cache dir) holding the stored bytes. */
    public Task<Uri> getDownloadUrl() {
        byte[] bytes;
        synchronized (storage) {
            bytes = storage.objects.get(path);
        }
        if (bytes == null) return Tasks.forException(new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location."));
        File file = new File(new File(cacheDir(), "firebase-storage"), path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN, e.getMessage()));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    public Task<Void> delete() {
        synchronized (storage) {
            if (storage.objects.remove(path) != null) return Tasks.forResult(null);
        }
        return Tasks.forException(new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location."));
    }

    private static InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) return new FileInputStream(uri.getPath());
        Context app = application();
        if (app == null) throw new IOException("No application context");
        InputStream in = app.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("Cannot open " + uri);
        return in;
    }

    private static File cacheDir() {
        Context app = application();
        return app != null ? app.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
    }

    private static Context application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageReference && ((StorageReference) o).path.equals(path);
    }

    @Override
    public int hashCode() { return path.hashCode(); }

    @Override
    public String toString() { return "gs://stand-in-bucket/" + path; }
}
