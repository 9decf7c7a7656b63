/*
 * Checks 2019 declarations in namespace v1, which zenberex.v3 validates. Every op1 carries
 * notificare, and ANA supplies the one beneficiary of each op10.
 */
package zenberex.v3;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import dec.Info;
import zenberex.Declaratii;
import zenberex.Validator;

class RulesTest {

	private static final String ANA = "den_bv=\"Ana\" cif_bv=\"1800101123450\" cota_bv=\"100\"";

	@Test
	void aValid2019DeclarationPasses() throws Exception {
		// The totals are the sums: Tvals 500000 + 460000 + 100000 = 1060000, Tvalt 1040000, Tvenit
		// 30000 + 10000 + 100000 = 140000, and Timp 900 + 300 + 1000 = 2200. nrben is 1 because
		// every op10 shares a cif_bv, and op1 2 passes with cota_cc 99.99.
		String xml = Declaratii.declaratie("v1", 2019, "nrben=\"1\" Tvals=\"1060000\" Tvalt=\"1040000\" Tvenit=\"140000\" Timp=\"2200\"", """
				<op1 id_tr="1" nr_act="A" mod_tr="1" vals_T="500000" valt_T="480000" venit_T="30000" notificare="0">
				 <op10 %1$s venit_bv="30000" imp_bv="900" imps_bv="0"/><op11 den_cc="Casa" cota_cc="100"/></op1>
				<op1 id_tr="2" nr_act="B" mod_tr="3" vals_T="460000" valt_T="460000" venit_T="10000" notificare="0">
				 <op10 %1$s venit_bv="10000" imp_bv="300" imps_bv="0"/><op11 den_cc="Casa" cota_cc="99.99"/></op1>
				<op1 id_tr="3" nr_act="C" mod_tr="2" vals_T="100000" valt_T="100000" venit_T="100000" notificare="0">
				 <op10 %1$s venit_bv="100000" imp_bv="1000" imps_bv="0"/><op11 den_cc="Casa" cota_cc="100"/></op1>""".formatted(ANA));
		Validator validator = new Validator();
		assertEquals(0, validator.validate(Declaratii.file(xml), new Info()));
		assertEquals(List.of(), validator._messages);
		assertEquals("J4.1.9 (zenberex.v3)", validator._version);
	}

	@Test
	void onlyATransactionWithModTr1NeedsOp11() throws Exception {
		String xml = Declaratii.declaratie("v1", 2019, "nrben=\"1\" Tvals=\"600000\" Tvalt=\"580000\" Tvenit=\"130000\" Timp=\"1900\"", """
				<op1 id_tr="1" nr_act="A" mod_tr="1" vals_T="500000" valt_T="480000" venit_T="30000" notificare="0">
				 <op10 %1$s venit_bv="30000" imp_bv="900" imps_bv="0"/></op1>
				<op1 id_tr="2" nr_act="B" mod_tr="2" vals_T="100000" valt_T="100000" venit_T="100000" notificare="0">
				 <op10 %1$s venit_bv="100000" imp_bv="1000" imps_bv="0"/></op1>""".formatted(ANA));
		// The totals still match (Tvals 600000, Tvenit 130000, Timp 1900), so the only error is
		// R41. It comes from op1 1, mod_tr 1 without an op11, while op1 2, mod_tr 2, needs none.
		assertEquals(List.of("Eroare R41"), Declaratii.codes(xml));
	}
}
