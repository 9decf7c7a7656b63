/*
 * Stand-in for the framework library "dec" that validators plug into; that library can't be had.
 * Only the members that the project calls are here.
 */
package dec;

/** One tag of a declaration: its name, its id and how often it may occur under its parent. */
public class DECTag {
	final String _name;
	final int _id;
	final int _minOccurs;
	final int _maxOccurs; // -1: unbounded

	/** hasChildren decides nothing here: the order table says which tags nest. */
	public DECTag(String name, int id, int minOccurs, int maxOccurs, boolean hasChildren) {
		_name = name;
		_id = id;
		_minOccurs = minOccurs;
		_maxOccurs = maxOccurs;
	}
}
