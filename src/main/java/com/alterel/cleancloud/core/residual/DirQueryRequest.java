/*
 * Cloud request for residual directory queries. The constructor passes the base class the primary
 * APS hosts plus either the secondary or the CDN APS hosts, initializes NetworkHelper with the
 * context, and picks query type 4 in alternate mode or 3 otherwise. Request bodies and responses
 * go through ResidualListCodec, using fields of the shared request header.
 */
package com.alterel.cleancloud.core.residual;

import android.content.Context;

import com.alterel.cleancloud.CleanCloudConfig;
import com.alterel.cleancloud.CloudQuery;
import com.alterel.cleancloud.core.base.CloudRequest;
import com.alterel.cleancloud.core.base.CloudResponse;
import com.alterel.cleancloud.core.base.NetworkHelper;
import com.alterel.cleancloud.core.common.CloudRequestHeader;

import java.util.Collection;

class DirQueryRequest extends CloudRequest {

    public DirQueryRequest(Context context, CleanCloudConfig config) {
        super(context, config, ResidualConstants.APS_HOSTS, config.useSecHosts() ? ResidualConstants.APS_SEC_HOSTS : ResidualConstants.APS_CDN_HOSTS);

        NetworkHelper.initialize(context);

        if (isAlternateMode()) {
            setQueryType(4);
        } else {
            setQueryType(3);
        }
    }

    @Override
    protected boolean parseResponse(CloudRequestHeader header, Collection list, CloudResponse.QueryResult result) {
        // Decodes result.data for header.appName into list; the codec's boolean becomes the parse
        // outcome.
        return ResidualListCodec.loadEntries(result.data, header.appName, list);
    }

    protected byte[] buildRequestBody(CloudRequestHeader header, Collection list, CloudQuery.DirQueryPayload payload) {
        return ResidualListCodec.encode(
                list, header.version, header.type, header.mac, header.guid, header.packageName);
    }

    @Override
    protected byte[] buildRequestBody(CloudRequestHeader header, Collection list, Object payload) {
        // The untyped override casts the payload, so a non-null payload of another type throws
        // ClassCastException.
        return buildRequestBody(header, list, (CloudQuery.DirQueryPayload) payload);
    }

}
