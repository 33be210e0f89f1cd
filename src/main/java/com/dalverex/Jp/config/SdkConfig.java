/*
 * Holds the SDK's process-wide settings and device details in one lazily created instance with
 * plain getters and setters. Values are only stored and never checked. Strings start empty, OAID
 * and trackingDeviceId start at "0", and isDebug starts true until setDebug changes it. toString
 * prints every instance field on one line for logging.
 */
package com.dalverex.Jp.config;

public class SdkConfig {

    /**
     * Declared static, so this version string is not part of any instance and does not appear in
     * toString.
     */
    public static final String SDK_VERSION = "1.7.6";

    /**
     * Starts true, so isDebug reports true unless setDebug(false) is called.
     */
    private boolean isDebug = true;
    /**
     * Like the other string fields, this starts as an empty string rather than null, so getters
     * return non-null until a setter stores null.
     */
    private String gameId = "";
    private String clientSecret = "";

    private String tapClientId = "";
    private String tapClientToken = "";

    private String macAddress = "";
    private String versionName = "";
    private String androidId = "";
    private String systemModel = "";
    private String deviceBrand = "";
    private String systemVersion = "";
    /**
     * Defaults to "0" rather than an empty string, the same as trackingDeviceId.
     */
    private String OAID = "0";

    /**
     * Set only by DalverexSDK.enterServer, and only when Tracking returns a non-empty id; until then
     * it stays "0".
     */
    private String trackingDeviceId = "0";

    /**
     * Created on the first getInstance call and then reused for the rest of the process.
     */
    private static SdkConfig instance;

    /**
     * Lazy creation without a lock; after the first call, each call returns the same object.
     */
    public static SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    private SdkConfig() {
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getTapClientId() {
        return tapClientId;
    }

    public void setTapClientId(String tapClientId) {
        this.tapClientId = tapClientId;
    }

    public String getTapClientToken() {
        return tapClientToken;
    }

    public void setTapClientToken(String tapClientToken) {
        this.tapClientToken = tapClientToken;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getSystemModel() {
        return systemModel;
    }

    public void setSystemModel(String systemModel) {
        this.systemModel = systemModel;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getOAID() {
        return OAID;
    }

    public void setOAID(String OAID) {
        this.OAID = OAID;
    }

    public String getTrackingDeviceId() {
        return trackingDeviceId;
    }

    public void setTrackingDeviceId(String trackingDeviceId) {
        this.trackingDeviceId = trackingDeviceId;
    }

    @Override
    public String toString() {
        // Prints every instance field in declaration order, including clientSecret and
        // tapClientToken.
        return "SdkConfig >>> { " +
                "isDebug = " + isDebug +
                ", gameId = " + gameId +
                ", clientSecret = " + clientSecret +
                ", tapClientId = " + tapClientId +
                ", tapClientToken = " + tapClientToken +
                ", macAddress = " + macAddress +
                ", versionName = " + versionName +
                ", androidId = " + androidId +
                ", systemModel = " + systemModel +
                ", deviceBrand = " + deviceBrand +
                ", systemVersion = " + systemVersion +
                ", OAID = " + OAID +
                ", trackingDeviceId = " + trackingDeviceId +
                " }";
    }

}
