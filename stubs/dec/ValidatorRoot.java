/*
 * Stand-in for the framework library "dec" that validators plug into; that library can't be had.
 * Only the members that the project calls are here.
 */
package dec;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The class that a host program loads for one declaration. It picks the version package that has
 * the rules for the declaration's period and validates or stores the declaration with it.
 */
public class ValidatorRoot {
	private String _name;
	private String[] _dateVersionTable;

	/** Of the last file: the version that validated it, its errors and warnings, and the error count. */
	public String _version = "";
	public List<String> _messages = new ArrayList<>();
	public int _errorCount;

	/** Each row: yyyy-mm versiuneaXML numarXML ultima ziua, the first month of that version. */
	protected void initialize(String name, String[] dateVersionTable) {
		_name = name;
		_dateVersionTable = dateVersionTable;
	}

	/** Validates a file and fills info; returns the number of errors. */
	public int validate(String file, Info info) {
		DECValidatorRoot validator = choose(file);
		if (validator != null)
			parse(validator, file, info);
		return _errorCount;
	}

	/**
	 * Validates a file and stores it in the database that the system property
	 * DECDbAccessRoot.URL_PROPERTY names: under protId when it has no errors, else not at all.
	 */
	public int store(String file, int protId) throws SQLException {
		DECValidatorRoot validator = choose(file);
		if (validator == null)
			return _errorCount;
		DECDbAccessRoot db = validator.getDbAccess();
		if (db == null) {
			error("DB", "versiunea " + _version + " nu stocheaza declaratii");
			return _errorCount;
		}
		validator._writeDB = true;
		try {
			parse(validator, file, new Info());
			if (_errorCount == 0)
				validator.endDeclaratie(protId);
			else
				db._connection.rollback();
		} finally {
			db._connection.close();
		}
		return _errorCount;
	}

	private void parse(DECValidatorRoot validator, String file, Info info) {
		validator.parse(file, info);
		_messages = validator._messages;
		_errorCount = validator._errorCount;
	}

	/**
	 * The ValidatorImpl of the table's last row reads the period; the last row not after it names
	 * the package. A period that can't be read is left to the newest package, which reports it.
	 */
	private DECValidatorRoot choose(String file) {
		_messages = new ArrayList<>();
		_errorCount = 0;
		String[] row = _dateVersionTable[_dateVersionTable.length - 1].split(" ");
		DECValidatorRoot reader = load(row[2]);
		reader._extractValuesFlag = 1;
		Info info = new Info();
		reader.parse(file, info);
		String period;
		try {
			period = String.format("%04d-%02d", Integer.parseInt(info._an), Integer.parseInt(info._luna));
		} catch (NumberFormatException e) {
			period = row[0];
		}
		row = null;
		for (String line : _dateVersionTable)
			if (line.substring(0, 7).compareTo(period) <= 0)
				row = line.split(" ");
		DECValidatorRoot validator = row == null ? null : load(row[2]);
		if (validator == null) {
			_version = "";
			error("PERIOADA", "Perioada " + period + " nu are reguli in acest validator " + _name);
		} else {
			_version = row[1] + " (" + validator.getClass().getPackageName() + ")";
		}
		return validator;
	}

	private DECValidatorRoot load(String numarXML) {
		try {
			return (DECValidatorRoot) Class.forName(getClass().getPackageName() + ".v" + numarXML + ".ValidatorImpl")
					.getDeclaredConstructor().newInstance();
		} catch (ClassNotFoundException e) {
			return null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private void error(String code, String detail) {
		_messages.add("Eroare " + code + ": " + detail);
		_errorCount++;
	}
}
