/*
 * Runs one HTTP request off the main thread and reports its outcome to an
 * OnRequestFinishedListener. The constructor creates the single ResponseObject that doInBackground
 * fills and returns: startRequest opens and sends the request, getResponse reads status and body,
 * and closeStreams runs in a finally block. onPostExecute then picks a listener callback from the
 * connectivity flag and the HTTP status, and pairs it with onRequestFinished carrying the web
 * method name. Because an AsyncTask instance executes only once, each request needs a new handler.
 */
package sa.gov.dalvorix.libs.connectionmanager.handler;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import sa.gov.dalvorix.libs.connectionmanager.model.RequestMethod;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestStatus;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;
import sa.gov.dalvorix.libs.connectionmanager.util.ConnectionUtils;

public class RequestHandler extends AsyncTask<RequestObject, Integer, ResponseObject> {

	private RequestObject mRequestObject = null;
	private Context context;


	/**
	 * Created once in the constructor and filled in place by doInBackground and getResponse, so
	 * the same instance reaches onPostExecute.
	 */
	private ResponseObject mResponse;
	private OnRequestFinishedListener mOnRequestFinishedListener;

	private InputStream mInputStream;
	private FileOutputStream mOutputStream;
	private BufferedReader mReader = null;

	private boolean isDebugMode = true;


	private HttpURLConnection connection;
	private InputStream instream;

	@Override
	public ResponseObject doInBackground(RequestObject... requestObjects) {

		mRequestObject = requestObjects[0];

		// With no connectivity no connection is attempted; the response keeps its default status
		// code 0 and is marked disconnected, which onPostExecute checks first.
		if (!ConnectionUtils.isConnectionAvailable(this.context)) {
			mResponse.setInternetConnected(false);
			return mResponse;
		}

		try {

			long start = System.currentTimeMillis();
			startRequest();
			getResponse();
			long end = System.currentTimeMillis();
			// Whole seconds by integer division, so 2500 ms gives 2.
			Long sec = (end - start) / 1000;
			if (isDebugMode)
				log("RequestHandler", mRequestObject.getWebMethod()
						+ " Excution time sec. " + sec);

		} catch (MalformedURLException e) {
			e.printStackTrace();
			// A server URL plus web method that does not form a valid URL maps to
			// DOWNLOAD_IO_ERROR; this catch must come before its superclass IOException.
			mResponse.setResponseCode(RequestStatus.DOWNLOAD_IO_ERROR);
			return mResponse;
		} catch (IOException e) {
			e.printStackTrace();
			// HttpURLConnection.getInputStream throws for statuses of 400 and up, and the status
			// code was stored before that, so onPostExecute can still recognise 401 or 403. Only
			// the message "low space", ignoring case, becomes DOWNLOAD_IO_NO_SPACE.
			if (e.getMessage() != null
					&& e.getMessage().equalsIgnoreCase("low space")) {
				mResponse.setResponseCode(RequestStatus.DOWNLOAD_IO_NO_SPACE);
				return mResponse;
			} else {
				mResponse.setResponseCode(RequestStatus.URL_ERROR);
				return mResponse;
			}
		} finally {
			closeStreams();
		}

		// Reached only when sending and reading both finished without an exception.
		mResponse.setResponseCode(RequestStatus.SUCCESS);

		return mResponse;
	}

	@Override
	public void onPostExecute(ResponseObject result) {
		if (result == null) {
			mOnRequestFinishedListener.onRequestFinished(mRequestObject
					.getWebMethod());
			mOnRequestFinishedListener.onFailed(result);
		}

		// Checked first because a disconnected response never reached the server, so its status
		// code would mean nothing.
		if (result.isInternetConnected() == false
				&& mOnRequestFinishedListener != null) {
			mOnRequestFinishedListener.onNoInternetConnection();
			mOnRequestFinishedListener.onRequestFinished(mRequestObject
					.getWebMethod());

		} else if (result.getStatusCode() == HttpURLConnection.HTTP_OK
				&& mOnRequestFinishedListener != null) {
			mOnRequestFinishedListener.onSuccess(result);
			mOnRequestFinishedListener.onRequestFinished(mRequestObject
					.getWebMethod());
		} else if ((result.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN || result
				.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
				&& mOnRequestFinishedListener != null) {
			mOnRequestFinishedListener.unAuthorized(mRequestObject);
			mOnRequestFinishedListener.onRequestFinished(mRequestObject
					.getWebMethod());
		} else {
			// Any other status lands here, including 0 when the connection failed before a status
			// was read. A null or empty body then gives onInternetConnectionLost if connectivity
			// is gone by now, and onFailed otherwise.
			if (TextUtils.isEmpty(result.getResult())) {

				if (!ConnectionUtils.isConnectionAvailable(this.context)) {
					this.mOnRequestFinishedListener.onInternetConnectionLost();
				} else
					this.mOnRequestFinishedListener.onFailed(result);
				this.mOnRequestFinishedListener.onRequestFinished(this.mRequestObject.getWebMethod());
			} else {
				this.mOnRequestFinishedListener.onFailed(result);
				this.mOnRequestFinishedListener.onRequestFinished(this.mRequestObject.getWebMethod());
			}
		}

	}

	@Override
	public void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	public RequestHandler(Context context, OnRequestFinishedListener listener) {
		this.context = context;
		mOnRequestFinishedListener = listener;
		mResponse = new ResponseObject();
		// A debuggable build has the FLAG_DEBUGGABLE bit set, so the AND is nonzero and this is
		// true; otherwise it is 0 and false, replacing the field's default.
		isDebugMode = (0 != (this.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
	}

	/**
	 * One try block covers all four closes, so an exception from an earlier close skips the later
	 * ones.
	 */
	private void closeStreams() {

		if (isDebugMode)
			log("TransactionMngr", "closeStreams");

		try {
			if (mInputStream != null)
				mInputStream.close();
			if (mOutputStream != null)
				mOutputStream.close();
			if (mReader != null)
				mReader.close();
			if (instream != null)
				instream.close();
		} catch (IOException e) {
			if (isDebugMode)
				log("Transaction",
						"Filed closing opened input or output streams in "
								+ "downloading file: "
								+ mRequestObject.getWebMethod());
			e.printStackTrace();
		}
	}

	/**
	 * Joins lines without their terminators, so a body "a", newline, "b" becomes "ab". It decodes
	 * with the platform default charset. The reader is kept in mReader so that closeStreams can
	 * close it.
	 */
	private String readData(InputStream stream) throws IOException {

		mReader = new BufferedReader(new InputStreamReader(stream));
		String contents = "";
		String line;

		while ((line = mReader.readLine()) != null)
			contents = contents.concat(line);

		return contents;
	}

	private void startRequest() throws IOException {

		// The address is plain concatenation, so the server URL must supply any separator: a base
		// ".../api/" plus "users" gives ".../api/users".
		String strUrl = mRequestObject.getServerURL()
				+ mRequestObject.getWebMethod();
		URL url = new URL(strUrl);
		connection = (HttpURLConnection) url.openConnection();

		// Both timeouts are 100000 ms, which is 100 seconds.
		connection.setConnectTimeout(100000);
		connection.setReadTimeout(100000);
		connection.setUseCaches(false);

		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestProperty("Content-type",
				"application/json; charset=utf-8");

		// Caller headers are set after the defaults, so an entry with the same key replaces Accept
		// or Content-type. The header container and its map must not be null.
		for (Map.Entry<String, String> entry : mRequestObject.getHeaderParameter()
				.getHeaderParams().entrySet()) {

			connection.setRequestProperty(entry.getKey(), entry.getValue());
			if (isDebugMode)
				log("RequestHandler", entry.getKey() + "-" + entry.getValue());
		}

		// The transaction method must not be null; every value other than POST is sent as GET.
		if (mRequestObject.getTransactionMethod().equals(RequestMethod.POST)) {

			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);

			OutputStream outstream = connection.getOutputStream();
			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(outstream, StandardCharsets.UTF_8));
			// With null data the POST goes out with an empty body.
			if (mRequestObject.getData() != null)
				writer.write(mRequestObject.getData());
			writer.close();
			outstream.close();

			connection.connect();

			try {
				if (isDebugMode)
					log("RequestHandler", mRequestObject.getWebMethod() + "-"
							+ mRequestObject.getData());
			} catch (Exception e) {
			}

		} else {
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.connect();
		}

	}

	public void getResponse() throws IOException {

		// The code is stored before the body is read, so it survives a read that throws.
		int statusCode = connection.getResponseCode();
		mResponse.setStatusCode(statusCode);

		if (isDebugMode)
			log("RequestHandler", "The response code is: " + statusCode);

		instream = connection.getInputStream();
		String result = readData(instream);
		mResponse.setResult(result);

		try {
			if (isDebugMode)
				log("RequestHandler",
						mRequestObject.getWebMethod() + " Response: " + result);
		} catch (Exception e) {
		}

	}

	public void log(String tag, String message) {
		int maxLogSize = 1000;
		if (message.length() > maxLogSize) {
			for (int i = 0, length = message.length(); i < length; i++) {
				int newline = message.indexOf('\n', i);
				newline = newline != -1 ? newline : length;
				do {
					int end = Math.min(newline, i + maxLogSize);
					i = end;
				} while (i < newline);
			}
		}
	}

}
