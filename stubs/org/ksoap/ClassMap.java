// Stand-in for the kSOAP 1 class org.ksoap.ClassMap, written from the suite's calls; only the members the suite calls.
package org.ksoap;

import org.kxml.PrefixMap;

/** Holds the prefix bindings HttpTransport uses when it writes the request. */
public class ClassMap {
	public PrefixMap prefixMap = new PrefixMap();
}
