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

    /** Stores the bytes of a file:// or content:// Uri (the latter read through the application's ContentResolver). */
    public UploadTask putFile(Uri uri) {
        // Reads the whole source and stores it before returning, so the task is already complete
        // or already failed, whereas Firebase uploads in the background and finishes later.
        try (InputStream in = open(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            synchronized (storage) {
                storage.objects.put(path, out.toByteArray());
            }
            return new UploadTask(null);
        } catch (IOException | RuntimeException e) {
            return new UploadTask(new StorageException("Cannot read " + uri + ": " + e.getMessage()));
        }
    }

    /** A file:// Uri (under the app cache dir) holding the stored bytes. */
    public Task<Uri> getDownloadUrl() {
        byte[] bytes;
        synchronized (storage) {
            bytes = storage.objects.get(path);
        }
        if (bytes == null) return Tasks.forException(new StorageException("Object does not exist at location."));
        File file = new File(new File(application().getCacheDir(), "firebase-storage"), path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            return Tasks.forException(new StorageException(e.getMessage()));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    private static InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) return new FileInputStream(uri.getPath());
        Context app = application();
        if (app == null) throw new IOException("No application context");
        InputStream in = app.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("Cannot open " + uri);
        return in;
    }

    private static Context application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
