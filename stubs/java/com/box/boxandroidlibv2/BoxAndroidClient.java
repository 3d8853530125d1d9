// Stand-in for the Box Android library's client (com.box.boxandroidlibv2 is not served): the
// Box Java SDK's client with the SDK's own resource hub and JSON parser where none is given. The
// setting box.url points the SDK's hosts (API, upload, download, OAuth) at another machine.
// See README.md.
package com.box.boxandroidlibv2;

import com.box.boxjavalibv2.BoxClient;
import com.box.boxjavalibv2.BoxConfig;
import com.box.boxjavalibv2.interfaces.IBoxJSONParser;
import com.box.boxjavalibv2.interfaces.IBoxResourceHub;
import com.box.boxjavalibv2.jsonparsing.BoxJSONParser;
import com.box.boxjavalibv2.jsonparsing.BoxResourceHub;

import java.net.URI;

public class BoxAndroidClient extends BoxClient {

    public BoxAndroidClient(String clientId, String clientSecret, IBoxResourceHub hub, IBoxJSONParser parser) {
        super(clientId, clientSecret, hub == null ? HUB : hub, parser == null ? new BoxJSONParser(hub == null ? HUB : hub) : parser);
    }

    private static final IBoxResourceHub HUB = new BoxResourceHub();

    static {
        String url = System.getProperty("box.url");
        if (url != null) {
            URI box = URI.create(url);
            BoxConfig config = BoxConfig.getInstance();
            config.setApiUrlScheme(box.getScheme());
            config.setApiUrlAuthority(box.getAuthority());
            config.setUploadUrlScheme(box.getScheme());
            config.setUploadUrlAuthority(box.getAuthority());
            config.setDownloadUrlScheme(box.getScheme());
            config.setDownloadUrlAuthority(box.getAuthority());
            config.setAuthUrlScheme(box.getScheme());
            config.setOAuthUrlAuthority(box.getAuthority());
        }
    }
}
