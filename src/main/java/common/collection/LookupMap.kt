package common.collection

/**
 * Registry map keyed by a lookup value; a later put for the same key replaces the earlier entry.
 */
class LookupMap<K, V> : LinkedHashMap<K, V>()
