/*
 * Holds the device identifiers and platform details for one report; ReportTask fills every field
 * and derives did as a digest of imei, imsi, oaid and mac.
 */
package app.auth.login;

public class ReportParams {
    /**
     * 参数名：设备在本应用的唯一id
     */
    public String did = null;
    /**
     * 参数名：设备IMEI
     */
    public String imei = null;
    public String oaid = null;
    /**
     * 参数名：设备IMSI
     */
    public String imsi = null;
    public String mac = null;


    /**
     * 设备平台类型（默认值:2）
     */
    public String platform = "2";

    /**
     * 设备型号
     */
    public String model = null;

    /**
     * 设备品牌
     */
    public String brand = null;

    public ReportParams() {
    }
}
