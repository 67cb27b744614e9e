package sa.gov.dalvorix.libs.connectionmanager.model;

/**
 * How RequestHandler sends a request; anything but POST goes as GET.
 */
public enum RequestMethod {
	POST, GET
}
