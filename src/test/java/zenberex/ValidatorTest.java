/*
 * Tests the top-level Validator end to end. One valid 2023 declaration must leave no messages and
 * fill Info. A small base declaration, altered by one text replacement per case, must produce the
 * expected message for each kind of fault.
 */
package zenberex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import dec.Info;

class ValidatorTest {

	@Test
	void aValid2023DeclarationPassesWithItsInfo() throws Exception {
		Info info = new Info();
		Validator validator = new Validator();
		// A result of 0 means no errors. The version string shows that the v3 namespace of 2023 is
		// handled by zenberex.v5.
		assertEquals(0, validator.validate(Declaratii.file(Declaratii.VALID_2023), info));
		assertEquals(List.of(), validator._messages);
		assertEquals("J6.1.1 (zenberex.v5)", validator._version);
		assertEquals("5", info._luna);
		assertEquals("2023", info._an);
		assertEquals("18547290", info._cif);
		// The declaration has no fax, and Info receives "----" for it.
		assertEquals("----", info._fax);
		assertEquals("620000", info._values.get("Tvenit"));
	}

	/**
	 * BASE is checked first to give no messages, so each message below comes from its single
	 * change. Its totals of nrben 1, Tvals, Tvalt and Tvenit 100 and Timp 0 match the one op1 and
	 * op10.
	 */
	private static final String BASE = Declaratii.declaratie("v3", 2023,
			"nrben=\"1\" Tvals=\"100\" Tvalt=\"100\" Tvenit=\"100\" Timp=\"0\"",
			"<op1 id_tr=\"1\" nr_act=\"A\" mod_tr=\"2\" vals_T=\"100\" valt_T=\"100\" venit_T=\"100\">"
					+ "<op10 den_bv=\"Ana\" cif_bv=\"1800101123450\" cota_bv=\"100\" valt_bv=\"100\" venit_bv=\"100\" imp_bv=\"0\" imps_bv=\"0\"/></op1>");

	@Test
	void theFrameworkReportsEachBrokenDeclaration() throws Exception {
		assertEquals(List.of(), Declaratii.messages(BASE, new Info()));
		// Each key is {old text, new text} for String.replace on BASE. For example, replacing
		// "</op1>" with "</op10>" makes the XML malformed, and an="2016" names a period with no
		// rules. Arrays as keys compare by identity, which does not matter because the map is only
		// iterated.
		Map<String[], String> cases = Map.of(
				new String[] { ":v3\"", ":v9\"" }, "Namespace incorect",
				new String[] { "<op10", "<op11 den_cc=\"Casa\" cota_cc=\"100\"/><op10" }, "tagul op11 nu este permis",
				new String[] { " nr_act=\"A\"", "" }, "nr_act (null) este obligatoriu",
				new String[] { "mod_tr=\"2\"", "mod_tr=\"7\"" }, "mod_tr (7) nu este intre 1 si 4",
				new String[] { "cui=\"18547290\"", "cui=\"18547291\"" }, "cui (18547291) nu este un CIF valid",
				new String[] { "1800101123450", "1800101123451" }, "cif_bv (1800101123451) nu este un CNP sau CIF valid",
				new String[] { "<op1 ", "<op1 foo=\"1\" " }, "foo nu este un atribut",
				new String[] { "cota_bv=\"100\"", "cota_bv=\"1.005\"" }, "cota_bv (1.005) nu are cel mult 3 cifre si 2 zecimale",
				new String[] { "</op1>", "</op10>" }, "XML incorect",
				new String[] { "an=\"2023\"", "an=\"2016\"" }, "Perioada 2016-05 nu are reguli");
		cases.forEach((change, expected) -> {
			try {
				List<String> messages = Declaratii.messages(BASE.replace(change[0], change[1]), new Info());
				// One change can raise several messages, so the expected one need only be among
				// them.
				assertTrue(messages.stream().anyMatch(m -> m.contains(expected)), expected + " in " + messages);
			} catch (Exception e) {
				// A checked exception cannot leave the lambda, so it is wrapped; the
				// AssertionError fails the test.
				throw new AssertionError(e);
			}
		});
	}
}
