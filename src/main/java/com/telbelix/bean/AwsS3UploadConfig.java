/*
 * Holds the settings for one S3 upload: temporary credentials with their session token, plus
 * region, bucket and object key. Only getters exist, so nothing in the class writes these fields.
 */
package com.telbelix.bean;

public class AwsS3UploadConfig {
    private String accessKeyId;
    private String secretAccessKey;
    private String sessionToken;
    private String region;
    private String bucket;
    private String key;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretAccessKey() {
        return secretAccessKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getRegion() {
        return region;
    }

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }
}
