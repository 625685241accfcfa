package com.tordatia.cleancloud;

import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for the cleaning cloud's report channel, a vendor telemetry service: the service is not
 * part of this build, so a report is only written to the log and sent nowhere.
 */
public class ReportProxy {

    /** One line of a report: a finding, or the header, scan end or query end around them. */
    public static class ReportItem {
        public byte scanPercent;
        public int signId;
        public byte cleanType;
        public int resultSource;
        public byte haveNotCleaned;
        public boolean fromCloud;
        public long size;
        public int fileCount;

        /** The header: the report's kind, how many lines it holds and the scan type. */
        public static ReportItem createQueryHeader(byte scanPercent, byte cleanType, int count, int scanType,
                byte haveNotCleaned) {
            ReportItem header = new ReportItem();
            header.scanPercent = scanPercent;
            header.cleanType = cleanType;
            header.fileCount = count;
            header.signId = scanType;
            header.haveNotCleaned = haveNotCleaned;
            return header;
        }

        /** The scan's end: the header's kind with the findings' total size and file count. */
        public static ReportItem createScanEnd(List<ReportItem> results, ReportItem header, boolean fromCloud) {
            ReportItem end = createQueryEnd(header);
            end.fromCloud = fromCloud;
            end.fileCount = 0;
            for (ReportItem result : results) {
                end.size += result.size;
                end.fileCount += result.fileCount;
            }
            return end;
        }

        /** The query's end: the header's kind again. */
        public static ReportItem createQueryEnd(ReportItem header) {
            return createQueryHeader(header.scanPercent, header.cleanType, header.fileCount, header.signId,
                    header.haveNotCleaned);
        }
    }

    public void report(LinkedList<ReportItem> items) {
        for (ReportItem item : items) {
            android.util.Log.d("ReportProxy", item.signId + " " + item.cleanType + " " + item.haveNotCleaned + " "
                    + item.size + " " + item.fileCount + (item.fromCloud ? " cloud" : ""));
        }
    }
}
