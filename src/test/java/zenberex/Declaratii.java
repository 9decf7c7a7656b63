/*
 * Builds test declarations as strings, writes each to a temporary file and runs the public
 * Validator over it. The validator's messages come back as lists that the tests compare.
 * declaratie fixes the declarant attributes and varies the namespace version, year, totals and op1
 * body. codes cuts each message down to its kind and rule code.
 */
package zenberex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import dec.Info;

/** Small d208 declarations for the tests, validated as a host program does. */
public class Declaratii {

	/** A valid 2023 declaration: two op1, the first with two op10 and two op11 whose cotas sum to 99.99, the second (mod_tr 2) with one op11. */
	public static final String VALID_2023 = declaratie("v3", 2023,
			"nrben=\"3\" Tvals=\"600000\" Tvalt=\"600000\" Tvenit=\"620000\" Timp=\"16200\"", """
			<op1 id_tr="1" nr_act="A1" mod_tr="1" vals_T="500000" valt_T="480000" venit_T="500000">
			 <op10 den_bv="Ana" cif_bv="1800101123450" cota_bv="50" valt_bv="240000" venit_bv="250000" imp_bv="7500" imps_bv="0"/>
			 <op10 den_bv="Dan" cif_bv="2800202234567" cota_bv="50.00" valt_bv="240000" venit_bv="250000" imp_bv="7500" imps_bv="0"/>
			 <op11 den_cc="Casa SRL" cif_cc="14399840" cota_cc="65.99"/>
			 <op11 den_cc="Maria" cif_cc="20000013" cota_cc="34"/>
			</op1>
			<op1 id_tr="2" nr_act="A2" mod_tr="2" vals_T="100000" valt_T="120000" venit_T="120000">
			 <op10 den_bv="Firma" cif_bv="30000029" cota_bv="100" valt_bv="120000" venit_bv="120000" imp_bv="1200" imps_bv="0"/>
			 <op11 den_cc="Banca" cif_cc="14399840" cota_cc="100"/>
			</op1>""");

	/** A declaration of luna 5 of the year an, in the namespace of the given version. */
	public static String declaratie(String version, int an, String totals, String op1) {
		// Only the namespace suffix, the year and the totals and body vary. telefon, fax and mail
		// are always left out, so every test declaration also passes through their absence.
		return "<declaratie208 xmlns=\"mfp:anaf:dgti:d208:declaratie:" + version + "\" luna=\"5\" an=\"" + an
				+ "\" d_rec=\"0\" nume_declar=\"Pop\" prenume_declar=\"Ion\" functie_declar=\"notar\" cui=\"18547290\""
				+ " den=\"Notar\" adresa=\"Cluj\" totalPlata_A=\"0\" " + totals + ">" + op1 + "</declaratie208>";
	}

	public static String file(String xml) throws IOException {
		// Validator takes a path, so each XML goes through a temp file that deleteOnExit removes
		// when the JVM stops.
		Path file = Files.createTempFile("d208", ".xml");
		Files.writeString(file, xml);
		file.toFile().deleteOnExit();
		return file.toString();
	}

	/** The messages of a declaration that the host validates. */
	public static List<String> messages(String xml, Info info) throws IOException {
		// A new Validator for each declaration; the returned list is that validator's _messages
		// field itself.
		Validator validator = new Validator();
		validator.validate(file(xml), info);
		return validator._messages;
	}

	/** Each message's kind and code, such as "Eroare R24" or "Atentionare R39". */
	public static List<String> codes(String xml) throws IOException {
		// Keeps the text before the first colon: "Eroare R24: ..." becomes "Eroare R24". A message
		// without a colon would make indexOf return -1 and substring throw.
		return messages(xml, new Info()).stream().map(m -> m.substring(0, m.indexOf(':'))).collect(Collectors.toList());
	}
}
