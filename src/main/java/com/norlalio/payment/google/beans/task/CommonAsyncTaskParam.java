package com.norlalio.payment.google.beans.task;

import android.content.Context;
import android.os.Handler;

public class CommonAsyncTaskParam {
    public Context context; // the context of the caller's activity.
    public Handler handler; // the UI-thread's handler for updating the UI.
    public int token = 0; // identifier of the operation.
    public int causeId = 0; // identifier of the caller's specific cause.
    public String api; // identifier of the caller's specific operation.
    public UploadParams uploadParams; // entity of the data to upload.
    public int actionTypeId = 0; // identifier of the caller's specific user action.
}
