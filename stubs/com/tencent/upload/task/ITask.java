// Stand-in for the Tencent Cloud upload SDK's ITask (an upload task of a cloud service that can't be had here).
package com.tencent.upload.task;

public interface ITask {
    enum TaskState {
    }
}
