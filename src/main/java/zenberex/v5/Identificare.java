/*
 * Reads and range-checks every attribute of the declaration's root tag into paired fields: the raw
 * text, for storage and messages, and a parsed long (the _f field) copied from the validator's
 * _integerValue right after each interval read. The aggregate fields are not written here; the
 * op1/op10 objects add to them while their tags are read. aggregation() then compares them with
 * the declared totals when the root closes. initialization() zeroes both groups, so the same
 * object can check the next document.
 */
package zenberex.v5;

import dec.DECConst;

import java.util.Set;
import java.util.TreeSet;

/**
 * The root tag declaratie208: the declarant and the declaration's totals. It also holds the
 * per-document state that the op1/op10 children fill, and checks the totals against it at the
 * end tag.
 */
public class Identificare extends DataObjectRoot {

    public static final int TAG_COUNT = 1;

    String _luna;
    long _luna_f;

    String _an;
    long _an_f;

    String _d_rec;
    long _d_rec_f;

    String _nume_declar;
    String _prenume_declar;
    String _functie_declar;

    String _cui;
    String _den;
    String _adresa;
    String _telefon;
    String _fax;
    String _mail;

    String _totalPlata_A;
    long _totalPlata_A_f;

    String _nrben;
    long _nrben_f;

    String _Tvals;
    long _Tvals_f;

    String _Tvalt;
    long _Tvalt_f;

    String _Tvenit;
    long _Tvenit_f;

    String _Timp;
    long _Timp_f;


    /**
     * Filled by the children: agg_16 distinct cif_bv, agg_17..agg_19 the sums of vals_T, valt_T and
     * venit_T, agg_20 and agg_20_1 the sums of imp_bv and imps_bv. The op1_* fields hold the current
     * transaction's values for its op10/op11 children.
     */
    long agg_16;
    long agg_17;
    long agg_18;
    long agg_19;
    long agg_20;
    long agg_20_1;
    /**
     * Raw Sets whose elements the child objects put in. initialization() gives each document new
     * TreeSets.
     */
    Set _agg_id_tr;
    Set _agg_op1_unic;

    long op1_venit_T;
    long op1_valt_T;
    long op1_mod_tr;



    /**
     * No field below has an initializer, so the values that initialization() sets during
     * super(...) are not overwritten afterwards.
     */
    public Identificare(ValidatorImpl validator, DataObjectRoot parent) {
        super(validator, parent, TAG_COUNT);
    }


    @Override
    public void checkTag(int codTag) {
        // Must precede the reads: it clears the shared set of read names that endValidation later
        // checks against.
        startValidation(codTag);

        // Each interval read returns the text and leaves the parsed number in _integerValue, so
        // the _f copy must be taken before the next read overwrites it. For luna="5" that gives
        // "5" and 5.
        _luna = _validator.nextAttributeInInterval(1, 12, "luna", 0, 1, 1);
        _luna_f = _validator._integerValue;

        _an = _validator.nextAttributeInInterval(2000, 2100, "an", 0, 1, 1);
        _an_f = _validator._integerValue;

        _d_rec = _validator.nextAttributeInInterval(0, 1, "d_rec", 0, 1, 1);
        _d_rec_f = _validator._integerValue;

        // The test declarations leave out telefon, fax and mail and still pass, so a last argument
        // of 0 lets an attribute be absent, while 1 makes it required.
        _nume_declar = _validator.nextAttribute("nume_declar", 75, 4, 1);
        _prenume_declar = _validator.nextAttribute("prenume_declar", 75, 4, 1);
        _functie_declar = _validator.nextAttribute("functie_declar", 50, 4, 1);

        // cui is checked as a CIF; only its text is kept.
        _cui = _validator.nextAttributeAsCif("cui", 1);
        _den = _validator.nextAttribute("den", 200, 4, 1);
        _adresa = _validator.nextAttribute("adresa", 1000, 4, 1);
        _telefon = _validator.nextAttribute("telefon", 15, 4, 0);
        _fax = _validator.nextAttribute("fax", 15, 4, 0);
        _mail = _validator.nextAttribute("mail", 200, 4, 0);

        _totalPlata_A = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "totalPlata_A", 0, 1, 1);
        _totalPlata_A_f = _validator._integerValue;

        _nrben = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "nrben", 0, 1, 1);
        _nrben_f = _validator._integerValue;

        _Tvals = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "Tvals", 0, 1, 1);
        _Tvals_f = _validator._integerValue;

        _Tvalt = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "Tvalt", 0, 1, 1);
        _Tvalt_f = _validator._integerValue;

        _Tvenit = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "Tvenit", 0, 1, 1);
        _Tvenit_f = _validator._integerValue;

        _Timp = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "Timp", 0, 1, 1);
        _Timp_f = _validator._integerValue;

        // Reports every attribute of this tag that none of the reads above named. A new attribute
        // therefore needs its own read here, or it is reported as unknown.
        endValidation(codTag);
    }


    /**
     * Runs at the end tag, after all op1 children: each total must equal what they add up to.
     */
    public void aggregation(int codTag) {
        // The values of Declaratii.VALID_2023 satisfy all five checks. nrben 3 matches three
        // distinct cif_bv, Tvals 600000 = 500000 + 100000, Tvenit 620000 = 500000 + 120000, and
        // Timp 16200 = 7500 + 7500 + 1200.
        checkTotal("R16", "nrben", _nrben, _nrben_f, "numarul beneficiarilor distincti", agg_16);
        checkTotal("R17", "Tvals", _Tvals, _Tvals_f, "Suma(vals_T)", agg_17);
        checkTotal("R18", "Tvalt", _Tvalt, _Tvalt_f, "Suma(valt_T)", agg_18);
        checkTotal("R19", "Tvenit", _Tvenit, _Tvenit_f, "Suma(venit_T)", agg_19);
        checkTotal("R20", "Timp", _Timp, _Timp_f, "Suma(imp_bv)", agg_20);
    }

    /**
     * Compares the parsed values, not the texts. The message places the declared text beside the
     * computed sum; in v5's RulesTest, Tvals 201 against vals_T 100 + 100 gives Eroare R17.
     */
    private void checkTotal(String cod, String name, String value, long value_f, String sum, long agg) {
        if (value_f != agg) {
            _validator.addError(1, cod, "ERR - total " + name + " incorect", _validator.fillParams(
                    "@0@ (@1@) = @2@ (@3@)", new Object[] {name, value, sum, Long.toString(agg)}));
        }
    }


    /**
     * Called at every declaratie208 start tag, so nothing carries over from another document.
     */
    @Override
    public void initialization() {
        _luna = null;
        _luna_f = 0;
        _an = null;
        _an_f = 0;
        _d_rec = null;
        _d_rec_f = 0;
        _nume_declar = null;
        _prenume_declar = null;
        _functie_declar = null;
        _cui = null;
        _den = null;
        _adresa = null;
        _telefon = null;
        _fax = null;
        _mail = null;
        _totalPlata_A = null;
        _totalPlata_A_f = 0;
        _nrben = null;
        _nrben_f = 0;
        _Tvals = null;
        _Tvals_f = 0;
        _Tvalt = null;
        _Tvalt_f = 0;
        _Tvenit = null;
        _Tvenit_f = 0;
        _Timp = null;
        _Timp_f = 0;

        agg_16 = 0;
        agg_17 = 0;
        agg_18 = 0;
        agg_19 = 0;
        agg_20 = 0;
        agg_20_1 = 0;
        // The sets are made here rather than in field initializers because initialization() runs
        // from the base constructor, before any initializer would.
        _agg_id_tr = new TreeSet();
        _agg_op1_unic = new TreeSet();

        op1_venit_T = 0;
        op1_valt_T = 0;
        op1_mod_tr = 0;
    }

}
