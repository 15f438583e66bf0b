/*
 * Stand-in for the Tencent Cloud COS Android SDK (com.tencent.cos.xml / com.tencent.qcloud),
 * which Maven Central does not serve. It uploads the file with a plain HTTP PUT to the host named
 * by the system property cos.host (the tests point it at the stand-in backend) and reports the
 * object's URL without a scheme (host/bucket/key), as the SDK's accessUrl is.
 */
package com.tencent.cos.xml;

/** App id and region of the service; the region names the default host. */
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
