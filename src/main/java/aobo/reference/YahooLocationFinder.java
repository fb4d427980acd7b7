package aobo.reference;

/**
 * Receives the address that AoboMarkerAsynHelper found for a latitude/longitude pair.
 */
public interface YahooLocationFinder {
    void setAddressFromLatLng(String address);
}
