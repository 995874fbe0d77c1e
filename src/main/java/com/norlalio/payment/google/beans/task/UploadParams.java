package com.norlalio.payment.google.beans.task;

/**
 * Entity of the data to upload.
 *
 */
public class UploadParams {
    public String data; // sent as the multipart part UploadParamsKey.DATA.
}
