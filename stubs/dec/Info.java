/*
 * Stand-in for the framework library "dec" that validators plug into; that library can't be had.
 * Only the members that the project calls are here.
 */
package dec;

import java.util.LinkedHashMap;
import java.util.Map;

/** What a validator tells the host of a declaration, filled by finalizareDocument. */
public class Info {
	public String _tipPerioada;
	public String _luna;
	public String _perioada;
	public String _an;
	public String _rec;
	public String _cif;
	public String _denumire;
	public String _adresa;
	public String _numeDeclar;
	public String _prenumeDeclar;
	public String _functieDeclar;
	public String _sumaControl;
	public String _telefon;
	public String _fax;
	public String _mail;
	public final Map<String, String> _values = new LinkedHashMap<>();

	public void setValue(String key, String value) {
		_values.put(key, value);
	}
}
