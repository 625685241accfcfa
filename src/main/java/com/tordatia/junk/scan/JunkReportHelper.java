/*
 * Builds a cloud report from junk scan results and sends it. reportJunkResults walks both result
 * lists and keeps only SDcardRubbishResult entries of type 0 that came from the cloud engine. It
 * turns them, or their sub-results, into ReportItems via convertRubbishResult. It then frames the
 * list with a query header, a scan-end item and a query end, and hands it to the ReportProxy from
 * CleanCloudEnv. convertCacheInfo applies the same field mapping to CacheInfo but is not called
 * within this class.
 */
package com.tordatia.junk.scan;

import com.tordatia.cleancloud.CleanCloudEnv;
import com.tordatia.cleancloud.ReportProxy;
import com.tordatia.junk.bean.CacheInfo;
import com.tordatia.junk.bean.JunkInfoBase;
import com.tordatia.junk.bean.SDcardRubbishResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 释:CleanCloud上报帮助类
 *
 */
public class JunkReportHelper {
    /**
     * Returns true unconditionally.
     */
    public static boolean isAvailable() {
        return true;
    }

    /**
     * Does nothing if either list is null or both are empty; scanType is passed through unchanged
     * to the query header.
     */
    public static void reportJunkResults(List<JunkInfoBase> scanResultList, ArrayList<JunkInfoBase> additionScanResultList, int scanType) {
        if (scanResultList != null && additionScanResultList != null && (!scanResultList.isEmpty() || !additionScanResultList.isEmpty())) {
            // Scan state is updated before any item is built, so it happens even when no item
            // survives the filtering below.
            CleanCloudEnv.updateScanState(6, (byte) 1, (byte) 2);
            int softTotalCount = scanResultList.size() + additionScanResultList.size();

            LinkedList<ReportProxy.ReportItem> cacheAndResidualList = new LinkedList<>();
            SDcardRubbishResult rubbishResult;

            // Addition results are processed first, so they precede the main results in the
            // report, and the header type comes from whichever item ends up first.
            for (JunkInfoBase jib : additionScanResultList)  {
                if (jib instanceof SDcardRubbishResult) {
                    rubbishResult = (SDcardRubbishResult) jib;
                    if (rubbishResult != null) {
                        if (rubbishResult.getType() == 0 && rubbishResult.getIsFromCloudEngine()) {
                            // A grouped result with sub-results is reported only as its
                            // sub-results; the parent itself is converted only when it has none,
                            // so no size is counted twice.
                            List<SDcardRubbishResult> subRubbishResultList = rubbishResult.getRubbishResult();
                            if (subRubbishResultList != null && !subRubbishResultList.isEmpty()) {
                                for (SDcardRubbishResult sub : subRubbishResultList) {
                                    ReportProxy.ReportItem result = convertRubbishResult(sub, (byte) 1, true);
                                    if (result != null) {
                                        cacheAndResidualList.add(result);
                                    }
                                }
                            } else {
                                ReportProxy.ReportItem result = convertRubbishResult(rubbishResult, (byte) 1, true);
                                if (result != null) {
                                    cacheAndResidualList.add(result);
                                }
                            }
                        }
                    }
                }
            }

            // Same filtering and expansion as the loop above, applied to the main results.
            for (JunkInfoBase jib : scanResultList)  {
                if (jib instanceof SDcardRubbishResult) {
                    rubbishResult = (SDcardRubbishResult) jib;
                    if (rubbishResult != null) {
                        if (rubbishResult.getType() == 0 && rubbishResult.getIsFromCloudEngine()) {
                            List<SDcardRubbishResult> subRubbishResultList = rubbishResult.getRubbishResult();
                            if (subRubbishResultList != null && !subRubbishResultList.isEmpty()) {
                                for (SDcardRubbishResult sub : subRubbishResultList) {
                                    ReportProxy.ReportItem result = convertRubbishResult(sub, (byte) 1, true);
                                    if (result != null) {
                                        cacheAndResidualList.add(result);
                                    }
                                }
                            } else {
                                ReportProxy.ReportItem result = convertRubbishResult(rubbishResult, (byte) 1, true);
                                if (result != null) {
                                    cacheAndResidualList.add(result);
                                }
                            }
                        }
                    }
                }
            }

            // Nothing is reported when no item passed the filter.
            if (cacheAndResidualList.size() > 0) {
                ReportProxy.ReportItem firstResult = cacheAndResidualList.getFirst();

                // The count includes the three framing items added below: with 5 converted
                // results, reportCount is 8.
                int reportCount = cacheAndResidualList.size() + 3;
                // The first item's haveNotCleaned picks the header type: 3 gives 0, 4 gives 3, 10
                // or 11 give 1, 20 or 21 give 2, anything else 0; e.g. hnc 21 sends type 2, and
                // hnc itself is also passed to the header.
                byte hnc = firstResult.haveNotCleaned;
                int type;
                switch (hnc) {
                    case 3:
                        type = 0;
                        break;

                    case 4:
                        type = 3;
                        break;

                    case 10:
                    case 11:
                        type = 1;
                        break;

                    case 20:
                    case 21:
                        type = 2;
                        break;

                    default:
                        type = 0;
                        break;
                }
                ReportProxy.ReportItem qu = ReportProxy.ReportItem.createQueryHeader((byte) 1, (byte) type,
                        reportCount, scanType, hnc);
                // The scan-end item is built before any framing is inserted, so it sees only the
                // converted results.
                ReportProxy.ReportItem sEnd = ReportProxy.ReportItem.createScanEnd(cacheAndResidualList, qu, true);
                ReportProxy.ReportItem qe = ReportProxy.ReportItem.createQueryEnd(qu);
                // Order matters: putting sEnd at the front and then qu yields header, scan-end,
                // results, then query end.
                cacheAndResidualList.addFirst(sEnd);
                cacheAndResidualList.addFirst(qu);
                cacheAndResidualList.add(qe);

                // Without a proxy the built list is dropped silently.
                ReportProxy reportProxy = CleanCloudEnv.getReportProxy();
                if (reportProxy != null) {
                    reportProxy.report(cacheAndResidualList);
                }
            }
        }
    }

    /**
     * Returns null for null input, which the caller skips; the file count is narrowed to int, so
     * counts above Integer.MAX_VALUE wrap.
     */
    public static ReportProxy.ReportItem convertRubbishResult(SDcardRubbishResult sdr, byte scanPercent, boolean isCloud) {
        if (sdr == null) {
            return null;
        } else {
            ReportProxy.ReportItem r = new ReportProxy.ReportItem();
            r.scanPercent = scanPercent;
            r.signId = sdr.getSignId();
            r.cleanType = (byte) sdr.getCleanType();
            r.resultSource = sdr.getResultSource();
            r.haveNotCleaned = sdr.getHaveNotCleaned();
            r.fromCloud = isCloud;
            r.size = sdr.getOriSize();
            r.fileCount = (int) sdr.getOriFilesCount();
            return r;
        }
    }

    /**
     * Same mapping as convertRubbishResult, except the cache id becomes signId and the scan type
     * becomes cleanType.
     */
    public static ReportProxy.ReportItem convertCacheInfo(CacheInfo ci, byte scanPercent, boolean isCloud) {
        if (ci == null) {
            return null;
        } else {
            ReportProxy.ReportItem r = new ReportProxy.ReportItem();
            r.scanPercent = scanPercent;
            r.signId = ci.getCacheId();
            r.cleanType = (byte) ci.getScanType();
            r.fromCloud = isCloud;
            r.resultSource = ci.getResultSource();
            r.fileCount = (int) ci.getCacheFileNum();
            r.size = ci.getSize();
            r.haveNotCleaned = ci.getHaveNotCleaned();
            return r;
        }
    }
}
