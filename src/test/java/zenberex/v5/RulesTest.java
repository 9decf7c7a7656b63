/*
 * Checks zenberex.v5's rules on a 2023 declaration built to break many rules at once, and on 2022
 * declarations in namespace v3. In 2022, venit_T deducts 450000 and a wrong imp_bv only raises a
 * warning.
 */
package zenberex.v5;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import zenberex.Declaratii;

class RulesTest {

	private static final String ANA = "den_bv=\"Ana\" cif_bv=\"1800101123450\"";

	@Test
	void eachBrokenRuleOf2023IsReported() throws Exception {
		String xml = Declaratii.declaratie("v3", 2023, "nrben=\"1\" Tvals=\"201\" Tvalt=\"200\" Tvenit=\"190\" Timp=\"0\"", """
				<op1 id_tr="1" nr_act="A" mod_tr="4" vals_T="100" valt_T="100" venit_T="90">
				 <op10 %1$s cota_bv="100" valt_bv="50" venit_bv="80" imp_bv="0" imps_bv="0"/></op1>
				<op1 id_tr="1" nr_act="B" mod_tr="1" vals_T="100" valt_T="100" venit_T="100">
				 <op10 %1$s cota_bv="50" valt_bv="50" venit_bv="50" imp_bv="0" imps_bv="0"/>
				 <op10 %1$s cota_bv="50" valt_bv="50" venit_bv="50" imp_bv="0" imps_bv="0"/>
				 <op11 cif_cc="14399840" cota_cc="0"/>
				 <op11 den_cc="Casa" cif_cc="14399840" cota_cc="50"/></op1>""".formatted(ANA));
		// The codes must appear in exactly this order. R17 is last because totals are compared at
		// the root's end tag: Tvals 201 against vals_T 100 + 100, while Tvalt 200 and Tvenit 90 +
		// 100 = 190 match.
		assertEquals(List.of("Eroare R31", "Eroare R37a", "Eroare R38", "Eroare R41", "Eroare R26", "Eroare R24", "Eroare R49",
				"Eroare R43", "Eroare R44", "Eroare R50", "Eroare R52", "Eroare R17"), Declaratii.codes(xml));
	}

	/** Two op1 of 2022 with the 450000 deduction: venit_T valt_T - v0, then max(vals_T, valt_T) - v0. */
	private static String declaratie2022(long imp_bv, long venit_T) {
		// Tvals 500000 + 451150 = 951150 and Tvalt 480000 + 451150 = 931150. Tvenit is 30000 plus
		// the second venit_T, and Timp is imp_bv plus 55, so the totals follow the arguments and
		// only the rules under test can fire.
		return Declaratii.declaratie("v3", 2022, "nrben=\"1\" Tvals=\"951150\" Tvalt=\"931150\" Tvenit=\"%d\" Timp=\"%d\""
				.formatted(30000 + venit_T, imp_bv + 55), """
				<op1 id_tr="1" nr_act="A" mod_tr="1" vals_T="500000" valt_T="480000" venit_T="30000">
				 <op10 %1$s cota_bv="100" valt_bv="480000" venit_bv="30000" imp_bv="%2$d" imps_bv="0"/>
				 <op11 den_cc="Casa" cota_cc="100"/></op1>
				<op1 id_tr="2" nr_act="B" mod_tr="3" vals_T="451150" valt_T="451150" venit_T="%3$d">
				 <op10 %1$s cota_bv="100" valt_bv="451150" venit_bv="1150" imp_bv="55" imps_bv="0"/>
				 <op11 den_cc="Casa" cota_cc="100"/></op1>""".formatted(ANA, imp_bv, venit_T));
	}

	@Test
	void in2022VenitTDeductsV0AndImpBvIsOnlyWarned() throws Exception {
		// 1150 at 3% rounds to 35, so an imp_bv of 55 is within 20 of it.
		assertEquals(List.of(), Declaratii.codes(declaratie2022(900, 1150)));
		// 1150 = 451150 - 450000 passes, and one more gives R31.
		assertEquals(List.of("Eroare R31"), Declaratii.codes(declaratie2022(900, 1151)));
		zenberex.Validator validator = new zenberex.Validator();
		// imp_bv 5000 on venit_bv 30000, where 3% is 900, still returns 0, because R39 is a
		// warning.
		assertEquals(0, validator.validate(Declaratii.file(declaratie2022(5000, 1150)), new dec.Info()));
		assertEquals(1, validator._messages.size());
		// The first 15 characters hold exactly "Atentionare R39".
		assertEquals("Atentionare R39", validator._messages.get(0).substring(0, 15));
	}
}
