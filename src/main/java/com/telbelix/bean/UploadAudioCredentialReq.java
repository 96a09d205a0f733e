/*
 * Describes a file to upload by its MIME type, extension and path, all set once in the
 * constructor.
 */
package com.telbelix.bean;

public class UploadAudioCredentialReq {
    private String mime_type;
    private String extension;
    private String path;

    public UploadAudioCredentialReq(String mime_type, String extension, String path) {
        this.mime_type = mime_type;
        this.extension = extension;
        this.path = path;
    }
}
