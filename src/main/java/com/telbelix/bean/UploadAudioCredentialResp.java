/*
 * A read-only upload target: an endpoint, a bucket and a path, plus a nested Credentials object
 * holding an access key id, a secret and a session token.
 */
package com.telbelix.bean;

public class UploadAudioCredentialResp {
    private String endpoint;
    private String bucket;
    private String path;
    private Credentials credentials;

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public String getPath() {
        return path;
    }

    /**
     * Null unless it was filled, so check it before reading any of the three credential strings.
     */
    public Credentials getCredentials() {
        return credentials;
    }

    public static class Credentials {
        private String accessKeyId;
        private String accessKeySecret;
        private String sessionToken;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSessionToken() {
            return sessionToken;
        }
    }
}
