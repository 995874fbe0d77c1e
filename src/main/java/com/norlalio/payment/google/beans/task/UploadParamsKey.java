package com.norlalio.payment.google.beans.task;

/**
 * Abstraction for required key fields
 * of the data want to upload.
 *
 */
public interface UploadParamsKey {
    public static final String DATA = "data";
    
    public static final String NAME = "name";

    public static final String SIGNTURE = "signture";
}
