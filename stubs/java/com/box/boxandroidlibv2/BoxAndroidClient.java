// Stand-in for the Box Android library's client (com.box.boxandroidlibv2 is not served): the
// Box Java SDK's client with the SDK's own resource hub and JSON parser where none is given.
// See README.md.
package com.box.boxandroidlibv2;

import com.box.boxjavalibv2.BoxClient;
import com.box.boxjavalibv2.interfaces.IBoxJSONParser;
import com.box.boxjavalibv2.interfaces.IBoxResourceHub;
import com.box.boxjavalibv2.jsonparsing.BoxJSONParser;
import com.box.boxjavalibv2.jsonparsing.BoxResourceHub;

public class BoxAndroidClient extends BoxClient {

    public BoxAndroidClient(String clientId, String clientSecret, IBoxResourceHub hub, IBoxJSONParser parser) {
        super(clientId, clientSecret, hub == null ? HUB : hub, parser == null ? new BoxJSONParser(hub == null ? HUB : hub) : parser);
    }

    private static final IBoxResourceHub HUB = new BoxResourceHub();
}
