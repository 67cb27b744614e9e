/*
 * Receives one request's outcome from RequestHandler: success, failure, no or lost connectivity,
 * or a rejected authorization, each paired with a completion call naming the web method.
 */
package sa.gov.dalvorix.libs.connectionmanager.handler;

import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;

public interface OnRequestFinishedListener {

	public void onSuccess(ResponseObject response);

	public void onFailed(ResponseObject response);
	
	public void onNoInternetConnection();

	public void unAuthorized(RequestObject requestObject);

	public void onRequestFinished(String screenName);

	void onInternetConnectionLost();

}
