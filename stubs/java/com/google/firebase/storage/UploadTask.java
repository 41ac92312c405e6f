// Stand-in for com.google.firebase.storage.UploadTask (Firebase Cloud Storage), written for this project.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    UploadTask(Exception e) {
        super(e == null ? new TaskSnapshot() : null, e);
    }

    public static class TaskSnapshot {
    }
}
