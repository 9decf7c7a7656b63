/*
 * Runs Validator.store against an in-memory H2 database built from d208.sql. It stores one valid
 * declaration and one with a repeated id_tr, then counts the rows. It also checks that a
 * ValidatorImpl whose database access has been made still fills Info.
 */
package zenberex.v5;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import dec.DECDbAccessRoot;
import dec.Info;
import zenberex.Declaratii;
import zenberex.Validator;

class DbAccessImplTest {

	@Test
	void storesAValidDeclarationAndNothingOfOneWithErrors() throws Exception {
		// The connection stays open for the whole test: an H2 mem database lasts only while a
		// connection to it is open, so this keeps the runscript tables alive for store.
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:d208")) {
			connection.createStatement().execute("runscript from 'classpath:d208.sql'");
			System.setProperty(DECDbAccessRoot.URL_PROPERTY, "jdbc:h2:mem:d208");
			Validator validator = new Validator();
			// The second declaration reuses id_tr 1 and returns 1. The counts 1, 2, 3, 3 equal
			// VALID_2023's own rows (2 op1, 2 + 1 op10, 2 + 1 op11), so none of the second
			// declaration's rows remain, and prot_id is 7.
			assertEquals(0, validator.store(Declaratii.file(Declaratii.VALID_2023), 7));
			assertEquals(1, validator.store(Declaratii.file(Declaratii.VALID_2023.replace("id_tr=\"2\"", "id_tr=\"1\"")), 8));
			ResultSet rows = connection.createStatement().executeQuery("select (select count(*) from declaratie208),"
					+ " (select count(*) from op1), (select count(*) from op10), (select count(*) from op11),"
					+ " (select min(prot_id) from declaratie208), (select count(*) from op10 join op1 on op1.id = op1_id where id_tr = 1)");
			rows.next();
			assertEquals("1 2 3 3 7 2", rows.getString(1) + " " + rows.getString(2) + " " + rows.getString(3) + " "
					+ rows.getString(4) + " " + rows.getString(5) + " " + rows.getString(6));
			// A validator that has made its database access still fills the Info of what it validates.
			ValidatorImpl impl = new ValidatorImpl();
			impl.getDbAccess();
			impl.initializareDocument();
			Info info = new Info();
			impl.finalizareDocument(info);
			assertEquals("L", info._tipPerioada);
		}
	}
}
