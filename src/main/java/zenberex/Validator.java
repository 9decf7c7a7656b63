package zenberex;

import dec.ValidatorRoot;

public class Validator extends ValidatorRoot {
	public static final String DECLARATION_name = "d208";
	// informatii privitoare la versiuniile de DUK interfata
	// intrare pt. fiecare versiune (format: yyyy-mm + \space + versiuneaXML + \space + numarXML + \space + ultima (1)/nu(0) + \space + ziua valabilitatii(yyyy-mm-dd))
	private static final String[] _dateVersionTable = { "2012-01 J1.2.3 0 0 2011-09-01", "2014-06 J2.0.0 1 0 2014-02-19", "2016-01 J3.0.1 2 0 2016-04-27", 
		"2017-02 J4.1.9 3 0 2017-06-14", "2021-01 J5.1.1 4 0 2020-12-14", "2022-01 J6.1.1 5 0 2023-04-05" };


	/**
	 * Registers the declaration name with the version table; each entry must keep the
	 * space-separated field layout described above the table.
	 */
	public Validator() // constructorul clasei Validator
	{
		// transmite numele declaratiei DECLARATION_name
		// transmite tabela dateVersionTable
		initialize(DECLARATION_name, _dateVersionTable);
	}// end constructor
}// end class
