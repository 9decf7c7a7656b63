/*
 * Stand-in for the framework library "dec" that validators plug into; that library can't be had.
 * Only the members that the project calls are here.
 */
package dec;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** Base of a validator's database access: one JDBC connection, autocommit off. */
public class DECDbAccessRoot {
	/** The system property that names the JDBC URL of the database. */
	public static final String URL_PROPERTY = "dec.jdbc.url";

	protected Connection _connection;

	public DECDbAccessRoot() {
		try {
			_connection = DriverManager.getConnection(System.getProperty(URL_PROPERTY));
			_connection.setAutoCommit(false);
		} catch (SQLException e) {
			throw new IllegalStateException("no database at -D" + URL_PROPERTY, e);
		}
	}
}
