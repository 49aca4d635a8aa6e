// Stand-in for the JSR-179 class javax.microedition.location.AddressInfo, written from the suite's calls; the suite only null-checks it and calls toString(), so it is empty.
package javax.microedition.location;

/** Textual address of a location. This stand-in never produces one: Location.getAddressInfo() returns null. */
public class AddressInfo {
}
