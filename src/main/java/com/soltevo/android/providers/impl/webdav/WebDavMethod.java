/*
 * Shared helper logic for WebDAV providers. It turns a RemoteEntry and its Account into a full
 * server URL, percent-encodes entry names while keeping slashes, parses HTTP date headers into
 * epoch milliseconds, and builds HTTP clients that carry the account's credentials. URL building
 * goes from getAbsolutePath or getAbsoluteRelativePath through getRelativePath and getBaseUrl, and
 * ends in normalizePath. Methods that need the WebDAV path or the provider id read them from the
 * provider, so setProvider must be called first.
 */
package com.soltevo.android.providers.impl.webdav;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.impl.webdav.custom.WebdavClient;

import java.io.UnsupportedEncodingException;
import java.net.ProxySelector;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

@SuppressWarnings("unused")
class WebDavMethod {
	
	/**
	 * Shared by every instance: 2000 ms socket read and connect timeouts.
	 */
	private static final BasicHttpParams sHttpParams = new BasicHttpParams();
	private static final SchemeRegistry sSupportedSchemes = new SchemeRegistry();
	/**
	 * Null until setProvider runs; getWebDavPath and getProviderId dereference it.
	 */
	private BaseWebDavProvider provider;
	
	
	static {
		sHttpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 2000);
		sHttpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);
		
		sSupportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		sSupportedSchemes.register(new Scheme("https",SSLSocketFactory.getSocketFactory(), 443));
	}
	

	/**
	 * Returns its argument with its own type so the call can be chained or assigned.
	 */
	public <T extends BaseWebDavProvider> T setProvider(T provider){
		this.provider = provider;
		return provider;
	}
	
	
	/**
	 * Example: 'my docs/a+b' becomes 'my%20docs/a%2Bb'. Spaces and slashes are first swapped for
	 * letter-only markers that URLEncoder leaves alone, so they come back as %20 and / instead of
	 * the '+' and '%2F' URLEncoder would produce.
	 */
	protected String encode(String input){
		// Stays empty only if UTF-8 were unsupported, and every Java platform must support it.
		String encoded = "";
		try {
			String pathSeperator = "AaBpathSeperatorCdE";
			String spaceSeperator = "AaBspaceSeperatorCdE";
			
			encoded = URLEncoder.encode(input.replaceAll(" ", spaceSeperator).replaceAll("/", pathSeperator), "UTF-8");
			encoded = encoded.replaceAll(spaceSeperator, "%20");
			encoded = encoded.replaceAll(pathSeperator, "/");
			
		} catch (UnsupportedEncodingException e) {
		}

		return encoded;
	}

	/**
	 * Parses the provided string to an integer,
	 * if the conversion fails, 0 will be returned
	 * 
	 * @param i
	 *            the string to parse
	 * 
	 * @return the integer equivalent
	 */
	private int parseInt(String i) {
		return parseInt(i, 0);
	}
	
	
	/**
	 * Parses the provided string to an integer,
	 * if the conversion fails, the value specified
	 * will be returned
	 * 
	 * @param i
	 *            the string to parse
	 * 
	 * @return the integer equivalent
	 */
	private int parseInt(String i, int def) {
		int value = def;

		try {
			// Null, blank or non-numeric text throws here and leaves the default.
			value = Integer.parseInt(i);
		} catch (Exception e) {
		}

		return value;
	}
	
	/**
	 * Trace: 'Sun, 06 Nov 1994 08:49:37 GMT' loses the weekday, takes 'GMT' as the zone, and
	 * splits the rest into day 6, month 10, year 1994 and 8:49:37. With no comma, indexOf gives -1
	 * and the whole string is used, so a weekday must then be absent. Fewer than four fields or
	 * three time parts throw ArrayIndexOutOfBoundsException. Unparsable numbers become 0, and an
	 * unknown month name becomes January.
	 */
	protected long parseTimestamp(String timestamp){
		// Sun, 06 Nov 1994 08:49:37 GMT
		String s = timestamp.substring(timestamp.indexOf(',') + 1).trim();
		String timeZone = s.substring(s.lastIndexOf(' ')).trim();	
		s = s.replace(timeZone, "").trim();		
		String[] cutup = s.split(" ");
		
		int day = parseInt(cutup[0]);
		
		int year = parseInt(cutup[2]);
		
		String[] cutup2 = cutup[3].split(":");
		int hour = parseInt(cutup2[0]);
		int min = parseInt(cutup2[1]);
		int sec = parseInt(cutup2[2]);
		
		int month = 0;
		
		if(cutup[1].equals("Jan") || cutup[1].equals("January"))
			month = 0;
		else if(cutup[1].equals("Feb") || cutup[1].equals("February"))
			month = 1;
		else if(cutup[1].equals("Mar") || cutup[1].equals("March"))
			month = 2;
		else if(cutup[1].equals("Apr") || cutup[1].equals("April"))
			month = 3;
		else if(cutup[1].equals("May"))
			month = 4;
		else if(cutup[1].equals("Jun") || cutup[1].equals("June"))
			month = 5;
		else if(cutup[1].equals("Jul") || cutup[1].equals("July"))
			month = 6;
		else if(cutup[1].equals("Aug") || cutup[1].equals("August"))
			month = 7;
		else if(cutup[1].equals("Sep") || cutup[1].equals("September"))
			month = 8;
		else if(cutup[1].equals("Oct") || cutup[1].equals("October"))
			month = 9;
		else if(cutup[1].equals("Nov") || cutup[1].equals("November"))
			month = 10;
		else if(cutup[1].equals("Dec") || cutup[1].equals("December"))
			month = 11;
		
		// The fields are read in the zone named by the header; TimeZone.getTimeZone falls back to
		// GMT for an unknown id.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
		c.set(year, month, day, hour, min, sec);
		// Calendar.getInstance starts at the current time, so the milliseconds must be cleared or
		// they would leak into the result.
		c.set(Calendar.MILLISECOND, 0);
		
		Date date = new Date(c.getTime().getTime());
		return date.getTime();
	}
	
	protected String getAbsolutePath(RemoteEntry entry){
		return normalizePath(getBaseUrl(entry.getAccount(), getRelativePath(entry) + "/" + encode(entry.getName()) + (entry.getFolder() ? "/" : "")));
	}
	
	protected String getAbsoluteRelativePath(RemoteEntry entry){
		return normalizePath(getBaseUrl(entry.getAccount(), getRelativePath(entry) + "/"));
	}
	
	protected String getBaseUrl(Account account, String relative){
		String path = relative;
		
		// Only a leading WebDAV path is stripped, so it is not repeated when it is added back
		// below.
		if(relative.startsWith(getWebDavPath()))
			path = relative.substring(getWebDavPath().length());
		
		// the private key holds the host
		String url = account.getPrivateKey() + "/" + getWebDavPath() + "/" + path;
		
		// remove those double slashes
		while(url.contains("//"))
			url = url.replaceAll("//", "/");
		
		// Slashes are collapsed before the scheme is added so that its '//' survives. An auth
		// token of 1, or one that is missing or not a number, selects https; any other number
		// selects http.
		url = "http" + (parseInt(account.getAuthToken(), 1) == 1 ? "s" : "") + "://" + url;
		
		return url;
	}

	/**
	 * Returns a http client capable of authenticating with the server
	 * 
	 * @return a http client
	 */
	protected HttpClient getClient(Account account) {
	    // The account's remote id is the user name and its public key is the password.
	    WebdavClient c = new WebdavClient(null);
	    c.setCredentials(account.getRemoteId(), account.getPublicKey());
	    return c;
	}
	
	protected HttpClient getClient(String host, String username, String password){
		// Protocol.registerProtocol is process-wide, so this replaces the https handler for every
		// commons HttpClient created afterwards.
		Protocol.registerProtocol("https", new Protocol("https", new SSLProtocolSocketFactory(), 443));

		HttpClient cl = new HttpClient();
		UsernamePasswordCredentials creds = new UsernamePasswordCredentials(username, password);
		// AuthScope.ANY offers these credentials to any host, port and realm the client contacts.
		cl.getState().setCredentials(AuthScope.ANY, creds);

		return cl;
	}
	
	protected String getDefaultRemoteRootId() {
		return "/";
	}
	public HttpClient getClient(String username, String password) {
		Protocol.registerProtocol("https", new Protocol("https", new SSLProtocolSocketFactory(), 443));

		HttpClient cl = new HttpClient();
		UsernamePasswordCredentials creds = new UsernamePasswordCredentials(username, password);
		cl.getState().setCredentials(AuthScope.ANY, creds);

		return cl;
	}
	
    /**
     * Uses the same credential mapping as getClient(Account) but returns a plain commons
     * HttpClient built by getClient(username, password).
     */
    protected HttpClient getModernClient(Account account) {
        String username = account.getRemoteId();
        String password = account.getPublicKey();
        account.getPrivateKey();
        
        return getClient(username, password);
    }
	
	
	/**
	 * Creates a http client with an https scheme registered
	 * 
	 * @param connectionManager
	 *            the HTTP connection manager
	 * 
	 * @param httpParams
	 *            the HTTP parameters
	 * 
	 * @return a http client
	 */
	private DefaultHttpClient httpClientTrustingAllSSLCerts(ClientConnectionManager connectionManager, HttpParams httpParams) {
		
		DefaultHttpClient client = new DefaultHttpClient(connectionManager, httpParams);
		
		SchemeRegistry registry = new SchemeRegistry();
		
		org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
		
		registry.register(new Scheme("https", socketFactory, 443));
		
		SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
		
		DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
		
		return httpClient;
		
	}
	
	
	private TrustManager[] getTrustingManager(){
		// Create a trust manager that does not validate certificate chains
		TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return null;
			}

			@Override
			public void checkClientTrusted(X509Certificate[] certs, String authType) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] certs, String authType) {
			}
		} };
		
		return trustAllCerts;
	}
	
	protected <T extends BaseWebDavProvider> String getWebDavPath(){
		return provider.getWebDavPath();
	}
	
	protected int getProviderId(){
		return provider.getProviderId();
	}
	
	protected String getUniqueEntryId(RemoteEntry entry){
		return DaoHelper.generateRemoteEntryUID(entry);
	}

	/**
	 * Built with fresh parameters from createDefaultHttpParams, not the shared static ones, so the
	 * 2000 ms timeouts do not apply here.
	 */
	protected ClientConnectionManager createDefaultConnectionManager(SchemeRegistry registry) {
		return new ThreadSafeClientConnManager(createDefaultHttpParams(), registry);
	}
	
	/**
	 * Sets HTTP/1.1 and a user agent made of a fixed prefix plus Version.getSpecification(), or
	 * 'UNAVAILABLE' when that is null. It also turns off Expect: 100-continue so request bodies go
	 * out without waiting for the server, and sets an ISO-8859-1 content charset, Nagle disabled
	 * and an 8192-byte socket buffer.
	 */
	protected HttpParams createDefaultHttpParams(){
		HttpParams params = new BasicHttpParams();

		// Set the user agent
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);	
		
		
		String version = Version.getSpecification();
		
		if(version == null)
			version = "UNAVAILABLE";
		
		HttpProtocolParams.setUserAgent(params, "CloudiiAndroid/" + version);
		
		
	     HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		 HttpProtocolParams.setUseExpectContinue(params, false);
		 
		HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		return params;
	}

	protected HttpRoutePlanner createDefaultRoutePlanner(SchemeRegistry schemeRegistry, ProxySelector proxySelector) {
		return new ProxySelectorRoutePlanner(schemeRegistry, proxySelector);
	}

	/**
	 * Registers http on port 80 and https on port 443 through the overridable factory methods, so
	 * a subclass can swap either socket factory.
	 */
	protected SchemeRegistry createDefaultSchemeRegistry() {

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", createDefaultSocketFactory(), 80));
		registry.register(new Scheme("https", createDefaultSecureSocketFactory(), 443));
		return registry;
		
	}

	protected SSLSocketFactory createDefaultSecureSocketFactory() {
		return SSLSocketFactory.getSocketFactory();
	}

	protected PlainSocketFactory createDefaultSocketFactory() {
		return PlainSocketFactory.getSocketFactory();
	}
	
	/**
	 * Cuts the remote id at the last occurrence of the encoded name, plus a trailing slash for
	 * folders, and removes the WebDAV path wherever it appears. It then wraps the result in
	 * slashes and collapses repeats, so '/docs/a%20b/' for folder 'a b' gives '/docs/'. The remote
	 * id must contain the encoded name; otherwise lastIndexOf returns -1 and substring throws.
	 */
	protected String getRelativePath(RemoteEntry entry){
		String path;
		
		if(entry.getFolder())
			path = entry.getRemoteId().substring(0, entry.getRemoteId().lastIndexOf(encode(entry.getName()) + "/"));
		else
			path = entry.getRemoteId().substring(0, entry.getRemoteId().lastIndexOf(encode(entry.getName())));
		
		String rel = "/" + path.replace(getWebDavPath(), "") + "/";
		
		while(rel.contains("//"))
			rel = rel.replaceAll("//", "/");

		return rel;
	}
	
	
	protected String normalizePath(String path){
		while(path.contains("//"))
			path = path.replaceAll("//", "/");
		
		if(path.startsWith("http:/"))
			path = path.replace("http:/", "http://");

		if(path.startsWith("https:/"))
			path = path.replace("https:/", "https://");
		
		return path;
	}
}
