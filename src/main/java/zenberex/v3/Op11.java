/*
 * Checks one op11 contracting party of the enclosing transaction. It marks that the transaction
 * has an op11, checks the name and the share for mod_tr 1, 3 and 4, keeps cif_cc unique within the
 * transaction, and adds the share into Op1's cota sum. Like Op10, it does all its work at the
 * start tag and reads the transaction's mod_tr from Identificare.
 */
package zenberex.v3;

public class Op11 extends DataObjectRoot {

	public final static int TAG_COUNT = 1;
	public final static int ID_INT_OP11 = 0;
	String _den_cc; // den_cc
	boolean _den_cc_ok; // den_cc
	String _cif_cc; // cif_cc
	long _cif_cc_f; // cif_cc
	boolean _cif_cc_ok; // cif_cc
	String _cota_cc; // cota_cc
	double _cota_cc_f; // cota_cc
	boolean _cota_cc_ok; // cota_cc

	public Op11(ValidatorImpl validator, DataObjectRoot parent) {
		super(validator, parent, TAG_COUNT);
	}// Op11

	public void checkTag(int codTag) {
		startValidation(codTag);
		String mesaj;

		// Both casts assume op11 sits under op1 under declaratie208, which is how ValidatorImpl
		// links the checkers.
		Op1 op1 = (Op1) _parent;
		Identificare ident = (Identificare) op1._parent;
		// Set before any attribute is read, so even an Op11 with invalid attributes satisfies R41
		// in Op1.aggregation.
		op1.exist_op11 = true;
		_den_cc = _validator.nextAttribute("den_cc", 200, 4, 0);
		_den_cc_ok = _validator._attributeOK; // den_cc
		_cif_cc = _validator.nextAttributeAsCif("cif_cc", 0);
		_cif_cc_f = _validator._integerValue; // cif_cc
		_cif_cc_ok = _validator._attributeOK; // cif_cc
		// No upper bound applies at read time; the range 0 < cota_cc <= 100 is enforced below only
		// for mod_tr 1, 3 and 4.
		_cota_cc = _validator.nextAttributeDblPattern(0.0, null, 3, 2, "cota_cc",
				0);
		// _realValue is taken right after the cota_cc read, so it pairs with this attribute the
		// way _integerValue does for the others.
		_cota_cc_f = _validator._realValue; // cota_cc
		_cota_cc_ok = _validator._attributeOK; // cota_cc
		// ** ERR
		// mod_tr = (1,3,4)
		// si den_cc = null
		if (((ident.op1_mod_tr == 1) || (ident.op1_mod_tr == 3) || (ident.op1_mod_tr == 4))
				&& (_den_cc == null)) {
			mesaj = _validator
					.fillParams(
							" daca mod_tr (@0@) = (1,3,4) atunci den_cc (@1@)<> null  ",
							new Object[] { Long.toString(ident.op1_mod_tr),
									_den_cc });
			_validator
					.addError(
							1,
							"R43",
							"ERR - 13. Denumire / Nume si prenume cealalta parte contractanta necompletata pentru mod_tr = (1,3,4) ",
							mesaj);

		}
		// ** ERR
		// mod_tr = (1,3,4)
		// si cota<=0 sau cota>100
		if (((ident.op1_mod_tr == 1) || (ident.op1_mod_tr == 3) || (ident.op1_mod_tr == 4))
				&& ((_cota_cc_f <= 0) || (_cota_cc_f > 100))) {
			// For example, cota_cc 100 passes, while 0 or 100.01 raises R44.
			mesaj = _validator
					.fillParams(
							" daca mod_tr (@0@) = (1,3,4) atunci 0<cota_cc (@1@)<=100  ",
							new Object[] { Long.toString(ident.op1_mod_tr),
									_cota_cc });
			_validator
					.addError(
							1,
							"R44",
							"ERR – 15.Cota necompletata pentru mod_tr = (1,3,4)  ",
							mesaj);

		}
		// ** ERR
		// cealalta parte contractanta trebuie sa fie unica pe tranzactie
		if (_cif_cc != null) {
			// cif_cc uniqueness is per transaction, since Op1.initialization clears _agg_cif_cc; a
			// null cif_cc is neither checked nor stored.
			if (op1._agg_cif_cc.contains(_cif_cc)) {
				mesaj = _validator
						.fillParams(
								"cealalta parte contractanta - cif_cc @0@ nu este unica pe tranzactie ",
								new Object[] { _cif_cc });
				_validator
						.addError(
								1,
								"R50",
								"ERR – cealalta parte contractanta trebuie sa fie unica pe tranzactie",
								mesaj);
			} else {
				// insert to local aggregation
				op1._agg_cif_cc.add(_cif_cc);
			}

		}

		// This feeds the R52 sum check in Op1.aggregation; shares under mod_tr 2 are left out of
		// the sum.
		if (ident.op1_mod_tr != 2) {
			// folosit sa testez suma cotelor (cota cumparator) = 100
			op1.agg_cota_cc += _cota_cc_f;
		}
		endValidation(codTag);
	}// checkTag

	/**
	 * Empty: op11 has no children, and the end-of-transaction checks belong to Op1.aggregation.
	 */
	public void aggregation(int codTag) {

	}// aggregation

	// initialization
	public void initialization() {
		// Clears the previous party's values only; exist_op11 lives on Op1 and is not touched
		// here.
		_den_cc = null; // den_cc
		_den_cc_ok = false; // den_cc
		_cif_cc = null; // cif_cc
		_cif_cc_f = 0; // cif_cc
		_cif_cc_ok = false; // cif_cc
		_cota_cc = null; // cota_cc
		_cota_cc_f = 0; // cota_cc
		_cota_cc_ok = false; // cota_cc
	} // end method initialization in class Op11

} // end body class Op11

// end class Op11
