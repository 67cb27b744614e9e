/*
 * Requests a new token of a given type from the service and turns the reply into a Token. The
 * request uses the before-login headers, and the response arrives at the listener passed to the
 * constructor.
 */
package sa.gov.dalvorix.alnataej.servicelayer;

import java.util.HashMap;

import sa.gov.dalvorix.alnataej.model.Token;
import sa.gov.dalvorix.libs.connectionmanager.handler.OnRequestFinishedListener;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;

public class InsertTokenServiceManager extends ServiceManager {

    public InsertTokenServiceManager(OnRequestFinishedListener listener) {
        super(listener);
    }

    /**
     * Unlike the other parsers, this gives the raw body string straight to Token.fromJSON and
     * returns a new Token rather than null. How an empty or bad body is handled is left to Token.
     */
    public static Token parseInsertRequestToken(final ResponseObject responseObject) {
        Token token = new Token();
        token.fromJSON(responseObject.getResult());
        return token;
    }

    public void requestInsertTokenService(final int type) {
        RequestObject requestObject = createRequestObject("InsertToken");
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Type is put in as an int, not a string, so it serializes as a JSON number.
        param.put("Type", type);
        requestObject.setData(getParameterRequest(param).toString());
        requestObject.setHeaderParameter(getHeaderParametersBeforeLogin());
        handleRequest(requestObject, getRequestFinishedListener());
    }
}
