/*
 * Declares one accessor that returns an object's expiry as a long.
 */
package BrataVan;

interface Expiring {
    long getExpiry();
}
