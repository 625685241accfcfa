/*
 * Cloud request for residual package queries, set up like DirQueryRequest but on the ADS host
 * lists, with query type 2 in alternate mode or 1 otherwise, and without initializing
 * NetworkHelper. ResidualCodec encodes the list with the header's version, type, mac, guid and
 * package name, and decodes replies for header.appName.
 */
package com.alterel.cleancloud.core.residual;

import android.content.Context;

import com.alterel.cleancloud.CleanCloudConfig;
import com.alterel.cleancloud.CloudQuery;
import com.alterel.cleancloud.core.base.CloudRequest;
import com.alterel.cleancloud.core.base.CloudResponse;
import com.alterel.cleancloud.core.common.CloudRequestHeader;

import java.util.Collection;

class PkgQueryRequest extends CloudRequest {

    public PkgQueryRequest(Context context, CleanCloudConfig config) {
        super(context, config, ResidualConstants.ADS_HOSTS, config.useSecHosts() ? ResidualConstants.ADS_SEC_HOSTS : ResidualConstants.ADS_CDN_HOSTS);

        if (isAlternateMode()) {
            setQueryType(2);
        } else {
            setQueryType(1);
        }
    }

    @Override
    protected boolean parseResponse(CloudRequestHeader header, Collection list, CloudResponse.QueryResult result) {
        return ResidualCodec.loadEntries(result.data, header.appName, list);
    }

    protected byte[] buildRequestBody(CloudRequestHeader header, Collection list, CloudQuery.GroupCallback cb) {
        return ResidualCodec.encode(
                list, header.version, header.type, header.mac, header.guid, header.packageName);
    }

    @Override
    protected byte[] buildRequestBody(CloudRequestHeader header, Collection list, Object payload) {
        // Because of this cast, a non-null payload that is not a GroupCallback throws
        // ClassCastException.
        return buildRequestBody(header, list, (CloudQuery.GroupCallback) payload);
    }

}
