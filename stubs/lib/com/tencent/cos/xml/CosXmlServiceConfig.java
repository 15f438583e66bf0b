/*
 * Stand-in for the Tencent Cloud COS Android SDK (com.tencent.cos.xml / com.tencent.qcloud),
 * which Maven Central does not serve. Instead of uploading to a COS bucket, it stores the file
 * in a local folder under the app's files dir and reports a file:// URL of the stored copy.
 */
package com.tencent.cos.xml;

/** App id and region of the service; the region names the local folder that stands for it. */
public class CosXmlServiceConfig {

    private final String appid;
    private final String region;
    private final boolean debuggable;

    private CosXmlServiceConfig(Builder builder) {
        this.appid = builder.appid;
        this.region = builder.region;
        this.debuggable = builder.debuggable;
    }

    public String getRegion() {
        return region;
    }

    public static class Builder {
        private String appid;
        private String region;
        private boolean debuggable;

        public Builder() {
        }

        public Builder setAppidAndRegion(String appid, String region) {
            this.appid = appid;
            this.region = region;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
