/*
 * Collects one request's outcome as RequestHandler fills it: a RequestStatus for how the transfer
 * ended, the raw HTTP status, the body text and a connectivity flag.
 */
package sa.gov.dalvorix.libs.connectionmanager.model;

public class ResponseObject {
	
	private RequestStatus mResponseCode;
	private String mResult;
	private int mStatusCode;
	/**
	 * Defaults to true, so only an explicit failed connectivity check clears it.
	 */
	private boolean isInternetConnected = true;

	public RequestStatus getResponseCode() {
		return mResponseCode;
	}

	public String getResult() {
		return mResult;
	}
	
	public int getStatusCode() {
		return mStatusCode;
	}
	
	public boolean isInternetConnected() {
		return isInternetConnected;
	}

	public void setInternetConnected(boolean isInternetConnected) {
		this.isInternetConnected = isInternetConnected;
	}

	public void setResponseCode(RequestStatus responseCode) {
		this.mResponseCode = responseCode;
	}

	public void setResult(String result) {
		this.mResult = result;
	}
	
	public void setStatusCode(int mStatusCode) {
		this.mStatusCode = mStatusCode;
	}
	
	
}
