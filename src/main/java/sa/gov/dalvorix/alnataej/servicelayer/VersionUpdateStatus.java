/*
 * Four constants; a variable of this type holds one of them, or null.
 */
package sa.gov.dalvorix.alnataej.servicelayer;

public enum VersionUpdateStatus {
    NO_UPDATE,
    RECOMMEND_UPDATE,
    FORCE_UPDATE,
    MAINTENANCE_HAPPENING;
}
