/*
 * Checks 2021 declarations in namespace v2, which zenberex.v4 validates: one that passes, and one
 * where venit_T and each beneficiary's tax break rules.
 */
package zenberex.v4;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import dec.Info;
import zenberex.Declaratii;
import zenberex.Validator;

class RulesTest {

	private static final String ANA = "den_bv=\"Ana\" cif_bv=\"1800101123450\" cota_bv=\"100\"";

	@Test
	void aValid2021DeclarationPasses() throws Exception {
		// Tvalt 480000 + 120000 = 600000 and Tvenit 30000 + 120000 = 150000. imp_bv is 900 = 3% of
		// 30000 for mod_tr 1 and 1200 = 1% of 120000 for mod_tr 2, so Timp is 2100.
		String xml = Declaratii.declaratie("v2", 2021, "nrben=\"1\" Tvals=\"600000\" Tvalt=\"600000\" Tvenit=\"150000\" Timp=\"2100\"", """
				<op1 id_tr="1" nr_act="A" mod_tr="1" vals_T="500000" valt_T="480000" venit_T="30000" notificare="0">
				 <op10 %1$s venit_bv="30000" imp_bv="900" imps_bv="0"/><op11 den_cc="Casa" cota_cc="99.99"/></op1>
				<op1 id_tr="2" nr_act="B" mod_tr="2" vals_T="100000" valt_T="120000" venit_T="120000" notificare="0">
				 <op10 %1$s venit_bv="120000" imp_bv="1200" imps_bv="0"/><op11 den_cc="Casa" cota_cc="100"/></op1>""".formatted(ANA));
		Validator validator = new Validator();
		assertEquals(0, validator.validate(Declaratii.file(xml), new Info()));
		assertEquals(List.of(), validator._messages);
		assertEquals("J5.1.1 (zenberex.v4)", validator._version);
	}

	@Test
	void venitTAndTheTaxOfEachBeneficiaryAreChecked() throws Exception {
		// venit_T max(vals_T, valt_T) - v0 and valt_T - v0 pass, 40000 does not; imp_bv is 3% of
		// venit_bv for mod_tr 1 and 1% for mod_tr 2.
		String xml = Declaratii.declaratie("v2", 2021, "nrben=\"1\" Tvals=\"1600000\" Tvalt=\"1540000\" Tvenit=\"220000\" Timp=\"6300\"", """
				<op1 id_tr="1" nr_act="A" mod_tr="1" vals_T="500000" valt_T="480000" venit_T="50000" notificare="0">
				 <op10 %1$s venit_bv="50000" imp_bv="1500" imps_bv="0"/><op11 den_cc="Casa" cota_cc="100"/></op1>
				<op1 id_tr="2" nr_act="A" mod_tr="1" vals_T="500000" valt_T="480000" venit_T="30000" notificare="0">
				 <op10 %1$s venit_bv="30000" imp_bv="900" imps_bv="0"/><op11 den_cc="Casa" cota_cc="100"/></op1>
				<op1 id_tr="3" nr_act="A" mod_tr="1" vals_T="500000" valt_T="480000" venit_T="40000" notificare="0">
				 <op10 %1$s venit_bv="30000" imp_bv="900" imps_bv="0"/><op11 den_cc="Casa" cota_cc="100"/></op1>
				<op1 id_tr="4" nr_act="A" mod_tr="2" vals_T="100000" valt_T="100000" venit_T="100000" notificare="0">
				 <op10 %1$s venit_bv="100000" imp_bv="3000" imps_bv="0"/></op1>""".formatted(ANA));
		// The totals are the sums (Tvals 1600000, Tvenit 220000, Timp 6300), so no total rule
		// fires. op1 3's venit_T 40000 is neither 500000 - 450000 nor 480000 - 450000, and its
		// venit_bv 30000 no longer adds up to it, giving the two errors. op1 4's imp_bv 3000
		// against 1% of 100000 = 1000 gives the warning.
		assertEquals(List.of("Eroare R38", "Eroare R31", "Atentionare R39"), Declaratii.codes(xml));
	}
}
