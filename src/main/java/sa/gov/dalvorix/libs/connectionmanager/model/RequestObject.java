/*
 * Holds what RequestHandler needs to send one request: a server URL and a web method joined into
 * the address, the HTTP method, the headers and an optional body string. The header container
 * starts non-null, but its setter accepts any value, including null.
 */
package sa.gov.dalvorix.libs.connectionmanager.model;

public class RequestObject {
	
	private String mWebMethod;
	private RequestMethod mTransactionMethod;
	private HeaderParameter mHeaderParameter = new HeaderParameter();
	private String mData;
	private String serverURL;


	public String getData() {
		return mData;
	}

	public HeaderParameter getHeaderParameter() {
		return mHeaderParameter;
	}

	public String getServerURL() {
		return serverURL;
	}

	public RequestMethod getTransactionMethod() {
		return mTransactionMethod;
	}

	public String getWebMethod() {
		return mWebMethod;
	}

	public void setData(String mData) {
		this.mData = mData;
	}

	public void setHeaderParameter(HeaderParameter mHeaderParameter) {
		this.mHeaderParameter = mHeaderParameter;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	public void setTransactionMethod(RequestMethod mTransactionMethod) {
		this.mTransactionMethod = mTransactionMethod;
	}

	public void setWebMethod(String mWebMethod) {
		this.mWebMethod = mWebMethod;
	}

	

}
