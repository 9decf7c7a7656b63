/*
 * Reads and checks the declaration's root attributes. At the end tag it compares the declared
 * totals with the sums that the child checkers built up in its agg fields. One instance serves
 * each document: ValidatorImpl calls initialization() and then checkTag() at the start tag, and
 * aggregation() at the end tag once every op1 has closed. It is the root of the chain of checkers
 * that ValidatorImpl builds, so it keeps the state that must last for the whole document rather
 * than for one transaction.
 */
package zenberex.v4;

import dec.DECConst;

import java.util.Set;
import java.util.TreeSet;

/**
 * The root tag declaratie208: the declarant and the declaration's totals. It also holds the
 * per-document state that the op1/op10 children fill, and checks the totals against it at the
 * end tag.
 */
public class Identificare extends DataObjectRoot
{

  public final static int TAG_COUNT = 1;
  String _luna; // luna
  String _an; // an
  String _d_rec; // d_rec
  String _nume_declar; // nume_declar
  String _prenume_declar; // prenume_declar
  String _functie_declar; // functie_declar
  String _cui; // cui
  String _den; // den
  String _adresa; // adresa
  String _telefon; // telefon
  String _fax; // fax
  String _mail; // mail
  String _totalPlata_A; // totalPlata_A
  String _nrben; // nrben
  long _nrben_f; // nrben
  String _Tvals; // Tvals
  long _Tvals_f; // Tvals
  String _Tvalt; // Tvalt
  long _Tvalt_f; // Tvalt
  String _Tvenit; // Tvenit
  long _Tvenit_f; // Tvenit
  String _Timp; // Timp
  long _Timp_f; // Timp
  // filled by the children: distinct cif_bv, the sums of vals_T, valt_T, venit_T, imp_bv and
  // imps_bv, the id_tr and cif_bv seen, and the current transaction's venit_T and mod_tr
  long agg_16;
  long agg_17;
  long agg_18;
  long agg_19;
  long agg_20;
  long agg_20_1;
  Set _agg_id_tr;
  Set _agg_op1_unic;
  long op1_venit_T;
  long op1_mod_tr;

  /**
   * This is the root checker, so ValidatorImpl passes null as its parent.
   */
  public Identificare(ValidatorImpl validator, DataObjectRoot parent)
  {
    super(validator, parent, TAG_COUNT);
  }// Identificare

  @Override
  public void checkTag(int codTag)
  {
    startValidation(codTag);
    // Only the text form of these first fields is kept; finalizareDocument copies them into Info.
    _luna = _validator.nextAttributeInInterval(1,12,"luna",0,1,1);
    _an = _validator.nextAttributeInInterval(2000,2100,"an",0,1,1);
    _d_rec = _validator.nextAttributeInInterval(0,1,"d_rec",0,1,1);
    _nume_declar = _validator.nextAttribute("nume_declar",75,4,1);
    _prenume_declar = _validator.nextAttribute("prenume_declar",75,4,1);
    _functie_declar = _validator.nextAttribute("functie_declar",50,4,1);
    _cui = _validator.nextAttributeAsCif("cui",1);
    _den = _validator.nextAttribute("den",200,4,1);
    _adresa = _validator.nextAttribute("adresa",1000,4,1);
    _telefon = _validator.nextAttribute("telefon",15,4,0);
    _fax = _validator.nextAttribute("fax",15,4,0);
    _mail = _validator.nextAttribute("mail",200,4,0);
    _totalPlata_A = _validator.nextAttributeInInterval(DECConst.LONG_0,DECConst.LONG_15,"totalPlata_A",0,1,1);
    _nrben = _validator.nextAttributeInInterval(DECConst.LONG_0,DECConst.LONG_15,"nrben",0,1,1);
    // _integerValue is read straight after its own attribute, so each _f field pairs with the read
    // on the line above. Putting another read between the two would pair the wrong value.
    _nrben_f = _validator._integerValue; //nrben
    _Tvals = _validator.nextAttributeInInterval(DECConst.LONG_0,DECConst.LONG_15,"Tvals",0,1,1);
    _Tvals_f = _validator._integerValue; //Tvals
    _Tvalt = _validator.nextAttributeInInterval(DECConst.LONG_0,DECConst.LONG_15,"Tvalt",0,1,1);
    _Tvalt_f = _validator._integerValue; //Tvalt
    _Tvenit = _validator.nextAttributeInInterval(DECConst.LONG_0,DECConst.LONG_15,"Tvenit",0,1,1);
    _Tvenit_f = _validator._integerValue; //Tvenit
    _Timp = _validator.nextAttributeInInterval(DECConst.LONG_0,DECConst.LONG_15,"Timp",0,1,1);
    _Timp_f = _validator._integerValue; //Timp
    endValidation(codTag);
  }// checkTag

  @Override
  public void aggregation(int codTag)
  {
    // Runs at the end tag, after all op1 children: each total must equal what they add up to.
    checkTotal("R16", "nrben", _nrben, _nrben_f, "numarul beneficiarilor distincti", agg_16);
    checkTotal("R17", "Tvals", _Tvals, _Tvals_f, "Suma(vals_T)", agg_17);
    checkTotal("R18", "Tvalt", _Tvalt, _Tvalt_f, "Suma(valt_T)", agg_18);
    checkTotal("R19", "Tvenit", _Tvenit, _Tvenit_f, "Suma(venit_T)", agg_19);
    checkTotal("R20", "Timp", _Timp, _Timp_f, "Suma(imp_bv)", agg_20);
  }// aggregation

  /**
   * Compares the parsed value, not the text, with the computed sum. For example, nrben 3 against
   * an agg_16 of 2 adds R16, with both the declared text and the sum in the message. Equal values
   * add nothing.
   */
  private void checkTotal(String cod, String name, String value, long value_f, String sum, long agg)
  {
    if (value_f != agg) {
      String mesaj = _validator.fillParams("@0@ (@1@) = @2@ (@3@)",
          new Object[] { name, value, sum, Long.toString(agg) });
      _validator.addError(1, cod, "ERR - total " + name + " incorect", mesaj);
    }
  }// checkTotal

  // initialization
  @Override
  public void initialization()
  {
    // Called at every declaratie208 start tag, so nothing carries over from another document.
    _luna = null; // luna
    _an = null; // an
    _d_rec = null; // d_rec
    _nume_declar = null; // nume_declar
    _prenume_declar = null; // prenume_declar
    _functie_declar = null; // functie_declar
    _cui = null; // cui
    _den = null; // den
    _adresa = null; // adresa
    _telefon = null; // telefon
    _fax = null; // fax
    _mail = null; // mail
    _totalPlata_A = null; // totalPlata_A
    _nrben = null; // nrben
    _nrben_f = 0; // nrben
    _Tvals = null; // Tvals
    _Tvals_f = 0; // Tvals
    _Tvalt = null; // Tvalt
    _Tvalt_f = 0; // Tvalt
    _Tvenit = null; // Tvenit
    _Tvenit_f = 0; // Tvenit
    _Timp = null; // Timp
    _Timp_f = 0; // Timp
    agg_16 = 0;
    agg_17 = 0;
    agg_18 = 0;
    agg_19 = 0;
    agg_20 = 0;
    agg_20_1 = 0;
    // The old sets are replaced with fresh TreeSets rather than cleared. A TreeSet orders its
    // elements naturally, so everything added must be mutually comparable.
    _agg_id_tr = new TreeSet();
    _agg_op1_unic = new TreeSet();
    // Zeroed with the rest so that a new document starts without the previous document's
    // transaction values.
    op1_venit_T = 0;
    op1_mod_tr = 0;
  } // end method initialization in class Identificare

}// end class Identificare
