/*
 * Checks one op10 beneficiary. It reads the attributes, adds the amounts into the root's totals
 * and the share into the enclosing Op1, and compares venit_bv and imp_bv with values computed from
 * the transaction. The tag has no children, so all the work happens at the start tag and
 * aggregation() is empty. It reads the transaction's venit_T and mod_tr from Identificare rather
 * than from Op1. It records cif_bv both in Op1's per-transaction set and in the root's
 * declaration-wide set.
 */
package zenberex.v3;

import dec.DECConst;

/**
 * One beneficiary of the enclosing Op1 transaction. It checks its share of income and tax against
 * the transaction values.
 */
public class Op10 extends DataObjectRoot
{

  public final static int TAG_COUNT = 1;
  public final static int ID_INT_OP10 = 0;
  String _den_bv; // den_bv
  boolean _den_bv_ok; // den_bv
  String _cif_bv; // cif_bv
  long _cif_bv_f; // cif_bv
  boolean _cif_bv_ok; // cif_bv
  String _cota_bv; // cota_bv
  double _cota_bv_f; // cota_bv
  boolean _cota_bv_ok; // cota_bv
  String _venit_bv; // venit_bv
  long _venit_bv_f; // venit_bv
  boolean _venit_bv_ok; // venit_bv
  String _imp_bv; // imp_bv
  long _imp_bv_f; // imp_bv
  boolean _imp_bv_ok; // imp_bv
  String _imps_bv; // imps_bv
  long _imps_bv_f; // imps_bv
  boolean _imps_bv_ok; // imps_bv

  public Op10(ValidatorImpl validator, DataObjectRoot parent )
  {
    super(validator,parent,TAG_COUNT);
  }// Op10

  @Override
  public void checkTag(int codTag)
  {
    startValidation(codTag);
    String mesaj;
    long rata_adusa = 1;
    // The cast to Op1 gives access to the per-transaction cif_bv set and the cota sum.
    Op1 op1 = (Op1) _parent;
    // Op10 must sit under Op1, which must sit under Identificare; otherwise these casts throw
    // ClassCastException.
    Identificare ident = (Identificare) op1._parent;

    // Each _f and _ok field is taken right after its own read, so these groups must keep their
    // order.
    _den_bv = _validator.nextAttribute("den_bv",100,4,1);
    _den_bv_ok = _validator._attributeOK; //den_bv
    // cif_bv may come back null; the uniqueness and counting steps below then do nothing for this
    // beneficiary.
    _cif_bv = _validator.nextAttributeAsNif("cif_bv",0);
    _cif_bv_f = _validator._integerValue; //cif_bv
    _cif_bv_ok = _validator._attributeOK; //cif_bv
    _cota_bv = _validator.nextAttributeDblPattern(0.0,100.0,3,2,"cota_bv",1);
    _cota_bv_f = _validator._realValue; //cota_bv
    _cota_bv_ok = _validator._attributeOK; //cota_bv
    _venit_bv = _validator.nextAttributeInInterval(DECConst.LONG_0,DECConst.LONG_15,"venit_bv",0,1,1);
    _venit_bv_f = _validator._integerValue; //venit_bv
    _venit_bv_ok = _validator._attributeOK; //venit_bv
    _imp_bv = _validator.nextAttributeInInterval(DECConst.LONG_0,DECConst.LONG_15,"imp_bv",0,1,1);
    _imp_bv_f = _validator._integerValue; //imp_bv
    _imp_bv_ok = _validator._attributeOK; //imp_bv
    _imps_bv = _validator.nextAttributeInInterval(DECConst.LONG_0,DECConst.LONG_15,"imps_bv",0,1,1);
    _imps_bv_f = _validator._integerValue; //imps_bv
    _imps_bv_ok = _validator._attributeOK; //imps_bv
    //** aggregations
    ident.agg_20 += _imp_bv_f; //beneficiar
    ident.agg_20_1 += _imps_bv_f; //beneficiar

    // This sum is per transaction and is reset by Op1.initialization.
    op1.agg_cota_bv += _cota_bv_f;
    //**************************
    //** ERR
    //venit_bv calculat incorect
    //venit_bv = ROUND(venit_T * cota_bv / 100, 0)
    //se accepta o diferenta de 1 leu
    long v_calc = 0;

    // Uses the venit_T declared on the enclosing Op1. For example, venit_T 50000 at cota 33.33
    // gives 16665, so venit_bv from 16664 to 16666 passes.
    v_calc = Math.round(ident.op1_venit_T * _cota_bv_f / 100);

      // The tolerance is inclusive: a difference of exactly 1 passes, and a difference of 2 raises
      // R38.
      if (Math.abs(_venit_bv_f - v_calc) > 1) {
        mesaj =
            _validator.fillParams(
                " venit_bv (@0@) = ROUND(venit_T * cota_bv / 100, 0)(@1@) ",
                new Object[] { _venit_bv, Long.toString(v_calc) });
        _validator
            .addError(1, "R38",
                "ERR - 11.Venit impozabil necompletat sau calculat incorect ",
                mesaj);
      }

    //**************************
    //** atentionare
    //imp_bv = ROUND(venit_bv * rata_adusa / 100, 0), rata 1% pt mod_tr = 2, altfel 3%

    if (ident.op1_mod_tr == 2) {
      // Any mod_tr other than 2, including 0, takes the else branch and the 3% rate.
      rata_adusa = 1;
    }
    else {
      rata_adusa = 3;
    }

    // Dividing by 100.0 keeps the fraction for rounding: venit_bv 1150 at 3% gives 34.5, which
    // rounds to 35, whereas integer division would give 34.
    v_calc = Math.round((_venit_bv_f * rata_adusa) / 100.0);

    // Any imp_bv within 20 of the rounded value is accepted: venit_bv 1100 at 3% gives 33, so 13
    // to 53 passes.
    if ((_imp_bv_f < (v_calc - 20)) || (_imp_bv_f > (v_calc + 20))) {
      // apare warning daca in plus sau in minus fata de rotunjire diferenta e mai mare de 20
      //ex venit_bv=1100; imp_bv=33 ; v_calc=33 => nu ridica eroare
    mesaj = _validator.fillParams(" ROUND(venit_bv * v0 / 100, 0) (@1@) -20 <= imp_bv (@0@) <=  ROUND(venit_bv * v0 / 100, 0) (@1@) +20 ",
                                  new Object[] {_imp_bv,Long.toString(v_calc),_venit_bv,Long.toString(rata_adusa)
    });
    // Unlike the R38 and R49 calls, this addError takes an extra final argument, and its text
    // marks the entry as a warning.
    _validator.addError(1, "R39",
    "Atentionare- 12.Impozitul pe venitul din transferul proprietatilor imobiliare din patrimoniul personal  necompletat sau calculat incorect ",
    mesaj,
    0);
    }

    //** ERR
    //beneficiarul trebuie sa fie unic pe tranzactie
    if (_cif_bv != null) {
      // _agg_cif_bv is per transaction, so a beneficiary may recur in other transactions but not
      // twice in this one. A null cif_bv skips the check.
      if (op1._agg_cif_bv.contains(_cif_bv)) {
        mesaj =
            _validator.fillParams(
                "beneficiarul cif_bv @0@ nu este unic pe tranzactie ",
                new Object[] { _cif_bv });
        _validator.addError(1, "R49",
            "ERR – beneficiarul trebuie sa fie unic pe tranzactie",
            mesaj);
      }
      else {
        //insert to local aggregation
        op1._agg_cif_bv.add(_cif_bv);
      }

    } // endif cif_bv
    //agregare nr beneficiari unici pt totaluri la nivel de  declaratie
    if ((_cif_bv != null)) {
      //insert to ident aggregation
      if (!ident._agg_op1_unic.contains(_cif_bv)) {
        // Each beneficiary is counted once across the whole declaration, so agg_16 is the number
        // of distinct cif_bv values, however often they repeat.
        ident._agg_op1_unic.add(_cif_bv);
        // The count runs whether or not this cif_bv has already failed R49, because the two sets
        // are kept separately.
        ident.agg_16 +=1;
      }
    }  //null

    endValidation(codTag);
  }// checkTag

  /**
   * There is nothing to do at the end tag, since checkTag made every contribution.
   */
  @Override
  public void aggregation(int codTag)
  {

  }// aggregation

  // initialization
  @Override
  public void initialization()
  {
    // Clears the previous beneficiary's values, which checkTag then replaces with the new reads.
    _den_bv = null; // den_bv
    _den_bv_ok = false; // den_bv
    _cif_bv = null; // cif_bv
    _cif_bv_f = 0; // cif_bv
    _cif_bv_ok = false; // cif_bv
    _cota_bv = null; // cota_bv
    _cota_bv_f = 0; // cota_bv
    _cota_bv_ok = false; // cota_bv
    _venit_bv = null; // venit_bv
    _venit_bv_f = 0; // venit_bv
    _venit_bv_ok = false; // venit_bv
    _imp_bv = null; // imp_bv
    _imp_bv_f = 0; // imp_bv
    _imp_bv_ok = false; // imp_bv
    _imps_bv = null; // imps_bv
    _imps_bv_f = 0; // imps_bv
    _imps_bv_ok = false; // imps_bv

  } // end method initialization in class Op10

  // end body class Op10

}// end class Op10
