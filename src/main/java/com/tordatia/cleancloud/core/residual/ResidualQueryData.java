/*
 * Groups two plain data holders for residual queries: a detail record with labels, directory names
 * and rules, and a package-private entry pairing a path with a timestamp.
 */
package com.tordatia.cleancloud.core.residual;

import com.tordatia.cleancloud.IKResidualCloudQuery;

import java.util.ArrayList;

public class ResidualQueryData {

    public static class QueryDetail {
        public String name;
        public String language;
        public String label;
        public boolean flagged;
        public String md5;
        public ArrayList<String> dirNames;
        public ArrayList<IKResidualCloudQuery.RuleItem> rules;
        public IKResidualCloudQuery.ResidualDetail detail;
    }

    static class CachedItem {
        public long timestamp;
        public String path;
    }
}
