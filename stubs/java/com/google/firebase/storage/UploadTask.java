// Stand-in for com.google.firebase.storage.UploadTask (Firebase Cloud Storage), written for this project.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    UploadTask(TaskSnapshot result, Exception e) {
        super(result, e);
    }

    public static class TaskSnapshot {
        private final StorageReference ref;
        private final long bytes;

        TaskSnapshot(StorageReference ref, long bytes) {
            this.ref = ref;
            this.bytes = bytes;
        }

        public StorageReference getStorage() { return ref; }

        public long getBytesTransferred() { return bytes; }

        public long getTotalByteCount() { return bytes; }
    }
}
