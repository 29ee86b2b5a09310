/*
 * Builds one report event and sends it or queues it, as a Runnable. run collects device
 * identifiers into a ReportParams, then derives did and a fingerprint for the event. The stored
 * reportFlag decides what happens next: -1 drops the event, and 0 sends it at once through
 * ReportManager.reportSingle. Any other value stores the event and sends the stored batch once
 * that many seconds have passed since reportTimestart, or at once for some event types. Any
 * exception is caught and printed.
 */
package app.auth.login;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.auth.store.ReportStore;
import tools.support.util.AnrFiles;

public class ReportTask implements Runnable {

    public final ReportManager manager;
    public final ReportConfig config;
    public final boolean forceReport;

    public ReportTask(ReportManager manager, ReportConfig config, boolean forceReport) {
        this.manager = manager;
        this.config = config;
        this.forceReport = forceReport;
    }

    @Override
    public void run() {
        try {
            if (this.manager.reportStore == null) {
                // The store is created on the shared manager the first time it is needed, and
                // later tasks reuse it.
                this.manager.reportStore = new ReportStore(this.manager.context);
            }
            // Clear the stored uuid for these result states
            if (("4".equals(this.config.type) && "4".equals(this.config.subType))
                    || ("4".equals(this.config.type) && "0".equals(this.config.status))
                    || ("3".equals(this.config.type) && "0".equals(this.config.status) && !"1031".equals(this.config.code))) {
                AnrFiles.putValue(this.manager.context, "uuid", (Object) new String());
            }

            ReportParams reportParams = new ReportParams();
            DeviceIdentifier identifier = DeviceIdentifier.getInstance();

            String imei = "";
            try {
                if (null != identifier.telephonyManager) {
                    // On API 26 and above the IMEI comes straight from the TelephonyManager; older
                    // versions use getImeiBySlot for slot 0. The value is kept on the shared
                    // DeviceIdentifier, so when telephonyManager is null the value kept earlier is
                    // used.
                    identifier.imei = android.os.Build.VERSION.SDK_INT >= 26 ? identifier.telephonyManager.getImei() : DeviceIdentifier.getImeiBySlot(identifier.context, 0);
                }

                imei = identifier.imei;
            } catch (Exception ignored) {
            }

            reportParams.imei = imei;
            String imsi = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) this.manager.context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null && null != telephonyManager.getSubscriberId()) {
                    imsi = telephonyManager.getSubscriberId();
                }
            } catch (Exception ignored) {
            }
            reportParams.imsi = imsi;
            reportParams.oaid = AnrFiles.getOaid(this.manager.context);
            reportParams.mac = AnrFiles.getMac(this.manager.context);
            reportParams.platform = "2";
            reportParams.model = android.os.Build.MODEL;
            reportParams.brand = android.os.Build.BRAND;
            // did is a digest of the four identifiers joined in a fixed order; it is copied into
            // the config and saved under DID.
            reportParams.did = AnrFiles.digest(reportParams.imei + reportParams.imsi + reportParams.oaid + reportParams.mac);
            this.config.did = reportParams.did;
            AnrFiles.putValue(this.manager.context, "DID", (Object) reportParams.did);
            // The fingerprint mixes did with the config fields, timestamp included, so events that
            // differ in any of these fields get different fingerprints.
            this.config.fingerprint = AnrFiles.digest(this.config.did + this.config.appId + this.config.operatorType + this.config.networkType + this.config.sdkVersion + this.config.type + this.config.subType + this.config.code + this.config.innerCode + this.config.innerDesc + this.config.timestamp);

            // A stored value of 1, the default, means no start time is saved yet, so the current
            // time becomes the start of the report interval.
            if (1L == (Long) AnrFiles.getValue(this.manager.context, "reportTimestart", 1L)) {
                AnrFiles.putValue(this.manager.context, "reportTimestart", System.currentTimeMillis());
            }
            // reportFlag is 600 when no value is stored.
            long reportFlag = (Long) AnrFiles.getValue(this.manager.context, "reportFlag", 600L);
            if (-1L == reportFlag) {
                return;
            }

            if (0L == reportFlag) {
                ReportManager.reportSingle(this.manager, reportParams, this.config);
                return;
            }
            this.manager.reportStore.saveParams(reportParams);
            this.manager.reportStore.saveConfig(this.config, this.forceReport);
            // Events of type 4 with subType 4 or status 0, and events with subType 11, skip the
            // interval check and go straight to sending the stored batch.
            if (!("4".equals(this.config.type) && "4".equals(this.config.subType))) {
                if (!("4".equals(this.config.type) && "0".equals(this.config.status))) {
                    if (!"11".equals(this.config.subType)) {
                        // Wait until the report interval (in seconds) has passed
                        long currTime = System.currentTimeMillis();
                        long reportTimeStart = (Long) AnrFiles.getValue(this.manager.context, "reportTimestart", -1L);
                        // With reportFlag 600 and reportTimestart at T, the batch waits until the
                        // current time is later than T + 600000 ms.
                        if (currTime <= reportFlag * 1000L + reportTimeStart) {
                            return;
                        }
                    }
                }
            }
            this.manager.reportCount = (Long) AnrFiles.getValue(this.manager.context, "reportCount", 100L);
            if (this.manager.reportStore.count() > 0L) {
                // pageCount is the number of batches of reportCount rows; 250 stored rows with the
                // default 100 give ceil(2.5) = 3.
                this.manager.pageCount = (int) Math.ceil((float) this.manager.reportStore.count() / this.manager.reportCount.floatValue());

                ReportManager.reportStored(this.manager);

                // isReporting is cleared only after reportStored returns, and only when the store
                // had rows.
                this.manager.isReporting = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
