// Stand-in for the kXML 1 class org.kxml.PrefixMap, written from the suite's calls; only the members the suite calls, plus the lookups HttpTransport uses.
package org.kxml;

/**
 * An immutable linked chain of prefix to namespace bindings. Each new binding points at the
 * previous chain, and a later binding of the same prefix hides an earlier one.
 */
public class PrefixMap {
	private final PrefixMap previous;
	private final String prefix;
	private final String namespace;

	/** An empty map with no bindings. */
	public PrefixMap() {
		this(null, null, null);
	}

	public PrefixMap(PrefixMap previous, String prefix, String namespace) {
		this.previous = previous;
		this.prefix = prefix;
		this.namespace = namespace;
	}

	public PrefixMap getPrevious() {
		return previous;
	}

	/** The namespace bound to the prefix, or null if it is not bound. */
	public String getNamespace(String prefix) {
		for (PrefixMap m = this; m != null; m = m.previous)
			if (m.prefix != null && m.prefix.equals(prefix))
				return m.namespace;
		return null;
	}

	/** The most recent prefix bound to the namespace and not hidden by a later binding, or null. */
	public String getPrefix(String namespace) {
		if (namespace == null)
			return null;
		for (PrefixMap m = this; m != null; m = m.previous)
			if (m.prefix != null && namespace.equals(m.namespace) && namespace.equals(getNamespace(m.prefix)))
				return m.prefix;
		return null;
	}
}
