// Stand-in for the kSOAP 1 class org.ksoap.SoapObject, written from the suite's calls; only the members the suite calls, plus the getters HttpTransport uses.
package org.ksoap;

import java.util.Vector;

/** An RPC method call: a namespace, a method name and its named properties in order. */
public class SoapObject {
	private final String namespace;
	private final String name;
	private final Vector<String> names = new Vector<String>();
	private final Vector<Object> values = new Vector<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.addElement(name);
		values.addElement(value);
		return this;
	}

	public int getPropertyCount() {
		return names.size();
	}

	public String getPropertyName(int index) {
		return names.elementAt(index);
	}

	public Object getProperty(int index) {
		return values.elementAt(index);
	}
}
