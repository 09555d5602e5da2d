package com.galmeto.base.bean;

/**
 * Upload state of an album photo or video.
 */
public enum UploadStatus {
    Idle, Uploading, Success, Fail, Illegal
}
