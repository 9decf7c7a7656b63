/*
 * Validates a d208 declaration through parsing callbacks. initializareDocument prepares one
 * checker per tag type, validareStartTag resets and checks the matching checker, validareEndTag
 * runs its aggregation, and finalizareDocument copies the root's values into an Info. The checkers
 * form a fixed chain, Identificare above Op1 above Op10 and Op11, and the children reach the
 * shared totals through it. The constructor registers the tag list, the precedence table and the
 * namespace with the base class once.
 */
package zenberex.v3;

import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;

/**
 * Drives validation of a d208 declaration of 2017-02 to 2020-12. Start and end tag callbacks
 * dispatch to one reused object per tag type. This version stores nothing in a database.
 */
public class ValidatorImpl extends DECValidatorRoot
{
  static final String DEC_NAMESPACE = "mfp:anaf:dgti:d208:declaratie:v1";

  /**
   * These IDs are given to each DECTag below and serve as the case labels of both switch
   * statements, so each must stay paired with the same tag name.
   */
  static final int ID_DECLARATIE208 = 0;
  static final int ID_OP1 = 1;
  static final int ID_OP10 = 2;
  static final int ID_OP11 = 3;

  private static DECTag[] _taguri = {
    new DECTag("declaratie208", ID_DECLARATIE208, 1, 1, true),
    new DECTag("op1", ID_OP1, 1, -1, true),
    new DECTag("op10", ID_OP10, 1, -1, false),
    new DECTag("op11", ID_OP11, 0, -1, false)
  };

  private static long[] _tabelPrecedenta = {
    start(ID_DECLARATIE208),
    startStart(ID_OP1, ID_DECLARATIE208), startEnd(ID_OP1, ID_OP1),
    startStart(ID_OP10, ID_OP1), startEnd(ID_OP10, ID_OP10),
    startEnd(ID_OP11, ID_OP10), startEnd(ID_OP11, ID_OP11),
    endEnd(ID_DECLARATIE208, ID_OP1),
    endEnd(ID_OP1, ID_OP10),
    endEnd(ID_OP1, ID_OP11),
    endStart(ID_OP10, ID_OP10),
    endStart(ID_OP11, ID_OP11)
  };

  /**
   * There is one checker per tag type, reused for every occurrence of that tag, and state carries
   * from a tag to its children through them.
   */
  Identificare _identificare = null;
  Op1 _op1 = null;
  Op10 _op10 = null;
  Op11 _op11 = null;

  public ValidatorImpl()
  {
    super();
    init(_taguri, _tabelPrecedenta, DEC_NAMESPACE);
  }// ValidatorImpl

  // Objects are created once, then reused via setParams() for later documents.
  public void initializareDocument()
  {
    if (_identificare == null) {
      _identificare = new Identificare(this, null);
      // Op10 and Op11 both get _op1 as parent and _op1 gets _identificare. Their checkTag casts
      // depend on this chain.
      _op1 = new Op1(this, _identificare);
      _op10 = new Op10(this, _op1);
      _op11 = new Op11(this, _op1);
    }
    else {
      // For later documents the objects are kept and only reset, so the parent links built above
      // stay in place.
      _identificare.setParams();
      _op1.setParams();
      _op10.setParams();
      _op11.setParams();
    }
  }// initializareDocument

  public void finalizareDocument(Info info)
  {
    // Both _luna and _perioada take the luna attribute, and the period type is fixed to L.
    info._tipPerioada = "L";
    info._luna = adjustString(_identificare._luna);
    info._perioada = adjustString(_identificare._luna);
    info._an = adjustString(_identificare._an);
    info._rec = adjustString(_identificare._d_rec);
    info._denumire = adjustString(_identificare._den);
    info._adresa = adjustString(_identificare._adresa);
    info._numeDeclar = adjustString(_identificare._nume_declar);
    info._prenumeDeclar = adjustString(_identificare._prenume_declar);
    info._functieDeclar = adjustString(_identificare._functie_declar);
    // When _extractValuesFlag is nonzero, only the fields above are filled.
    if (_extractValuesFlag != 0) {
      return;
    }
    info._cif = adjustString(_identificare._cui);
    info._sumaControl = adjustString(_identificare._totalPlata_A);
    info.setValue("d_rec", adjustString(_identificare._d_rec));
    info.setValue("nume_declar", adjustString(_identificare._nume_declar));
    info.setValue("prenume_declar", adjustString(_identificare._prenume_declar));
    info.setValue("functie_declar", adjustString(_identificare._functie_declar));
    info.setValue("den", adjustString(_identificare._den));
    info.setValue("adresa", adjustString(_identificare._adresa));
    // Absent contact fields are reported as "----".
    info._telefon = _identificare._telefon != null ? adjustString(_identificare._telefon) : "----";
    info._fax = _identificare._fax != null ? adjustString(_identificare._fax) : "----";
    info._mail = _identificare._mail != null ? adjustString(_identificare._mail) : "----";
    info.setValue("nrben", adjustString(_identificare._nrben));
    info.setValue("Tvals", adjustString(_identificare._Tvals));
    info.setValue("Tvalt", adjustString(_identificare._Tvalt));
    info.setValue("Tvenit", adjustString(_identificare._Tvenit));
    info.setValue("Timp", adjustString(_identificare._Timp));
  }// finalizareDocument

  // Each start tag resets the matching object, then checks it.
  @Override
  public int validareStartTag(int tagId)
  {
    switch (tagId) {
    case ID_DECLARATIE208:
      // Resetting here clears the agg sums and sets before any op1 adds to them, so every
      // document's totals start at 0.
      _identificare.initialization();
      _identificare.checkTag(ID_DECLARATIE208);
      // After the declaration start tag, a flag value of 1 becomes 2.
      if (_extractValuesFlag == 1) {
        _extractValuesFlag = 2; //close message reading
      }
      break;
    case ID_OP1:
      // Resetting Op1 at each op1 start tag is what limits the cif_bv and cif_cc uniqueness checks
      // to one transaction.
      _op1.initialization();
      _op1.checkTag(Op1.ID_INT_OP1);
      break;
    case ID_OP10:
      _op10.initialization();
      _op10.checkTag(Op10.ID_INT_OP10);
      break;
    case ID_OP11:
      _op11.initialization();
      _op11.checkTag(Op11.ID_INT_OP11);
      break;
    }
    // Returns 0 for every tag.
    return 0;
  }// validareStartTag

  // Aggregation runs at end tags; for op1 after all its children, which R41 and R52 depend on.
  @Override
  public int validareEndTag(int tagId)
  {
    switch (tagId) {
    case ID_DECLARATIE208:
      // declaratie208 ends after all its op1 children, so the totals compared here are complete.
      _identificare.aggregation(ID_DECLARATIE208);
      break;
    case ID_OP1:
      _op1.aggregation(Op1.ID_INT_OP1);
      break;
    case ID_OP10:
      // Op10 and Op11 do nothing at their end tags; the calls keep the four cases alike.
      _op10.aggregation(Op10.ID_INT_OP10);
      break;
    case ID_OP11:
      _op11.aggregation(Op11.ID_INT_OP11);
      break;
    }
    return 0;
  }// validareEndTag

}// end class ValidatorImpl
