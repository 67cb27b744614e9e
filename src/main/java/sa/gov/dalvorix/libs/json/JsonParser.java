package sa.gov.dalvorix.libs.json;

/**
 * Marker interface with no methods.
 */
public interface JsonParser {
}
