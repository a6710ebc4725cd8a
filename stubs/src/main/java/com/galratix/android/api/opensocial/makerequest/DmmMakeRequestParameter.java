// Part of the OpenSocial client replacement (outside code): what a makeRequest sends, and where.
package com.galratix.android.api.opensocial.makerequest;

import java.util.LinkedHashMap;
import java.util.Map;

public class DmmMakeRequestParameter {
    private final Map<String, Object> postData = new LinkedHashMap<String, Object>();
    private String callbackUrl;

    public DmmMakeRequestParameter addPostData(Map<String, Object> data) {
        postData.putAll(data);
        return this;
    }

    public DmmMakeRequestParameter setCallbackUrl(String url) {
        callbackUrl = url;
        return this;
    }

    public DmmMakeRequestParameter setOAuthSignaturePublicKey(String publicKey) {
        // the signature of the answer is not checked by this replacement
        return this;
    }

    public Map<String, Object> getPostData() {
        return postData;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
