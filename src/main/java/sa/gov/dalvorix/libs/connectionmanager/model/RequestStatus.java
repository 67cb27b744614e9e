package sa.gov.dalvorix.libs.connectionmanager.model;

/**
 * The handler's own outcome of a request, beside the raw HTTP status code.
 */
public enum RequestStatus {
	SUCCESS, DOWNLOAD_IO_ERROR, DOWNLOAD_IO_NO_SPACE, URL_ERROR
}
