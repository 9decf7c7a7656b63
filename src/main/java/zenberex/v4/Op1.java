package zenberex.v4;

import dec.DECConst;

import java.util.Set;
import java.util.TreeSet;

/**
 * One transaction tag. It parses its attributes, adds to the parent Identificare totals, and
 * checks rules that need state gathered from its child tags.
 */
public class Op1 extends DataObjectRoot
{

  public final static int TAG_COUNT = 1;
  public final static int ID_INT_OP1 = 0;
  String _id_tr; // id_tr
  long _id_tr_f; // id_tr
  boolean _id_tr_ok; // id_tr
  String _nr_act; // nr_act
  boolean _nr_act_ok; // nr_act
  String _mod_tr; // mod_tr
  long _mod_tr_f; // mod_tr
  boolean _mod_tr_ok; // mod_tr
  String _explicatie; // explicatie
  boolean _explicatie_ok; // explicatie
  String _taxe_T; // taxe_T
  long _taxe_T_f; // taxe_T
  boolean _taxe_T_ok; // taxe_T
  String _vals_T; // vals_T
  long _vals_T_f; // vals_T
  boolean _vals_T_ok; // vals_T
  String _valt_T; // valt_T
  long _valt_T_f; // valt_T
  boolean _valt_T_ok; // valt_T
  String _venit_T; // venit_T
  long _venit_T_f; // venit_T
  boolean _venit_T_ok; // venit_T
  String _notificare; // notificare
  long _notificare_f; // notificare
  boolean _notificare_ok; // notificare
  Set _agg_cif_bv;
  Set _agg_cif_cc;
  double agg_cota_bv;
  double agg_cota_cc;
  boolean exist_op11;

  public Op1(ValidatorImpl validator, DataObjectRoot parent )
  {
    super(validator,parent,TAG_COUNT);
    _agg_cif_bv = new TreeSet();
    _agg_cif_cc = new TreeSet();

  }// Op1

  @Override
  public void checkTag(int codTag)
  {
    startValidation(codTag);
    String mesaj;
    Identificare ident = (Identificare) _parent;
    // The validator reports each parsed number and status through shared fields, so each pair is
    // copied right after its own read.
    _id_tr = _validator.nextAttributeInInterval(DECConst.LONG_0,DECConst.LONG_5,"id_tr",0,1,1);
    _id_tr_f = _validator._integerValue; //id_tr
    _id_tr_ok = _validator._attributeOK; //id_tr
    _nr_act = _validator.nextAttribute("nr_act",200,4,1);
    _nr_act_ok = _validator._attributeOK; //nr_act
    _mod_tr = _validator.nextAttributeInInterval(1,4,"mod_tr",0,1,1);
    _mod_tr_f = _validator._integerValue; //mod_tr
    _mod_tr_ok = _validator._attributeOK; //mod_tr
    _explicatie = _validator.nextAttribute("explicatie",200,4,0);
    _explicatie_ok = _validator._attributeOK; //explicatie
    _taxe_T = _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"taxe_T",0,1,0);
    _taxe_T_f = _validator._integerValue; //taxe_T
    _taxe_T_ok = _validator._attributeOK; //taxe_T
    _vals_T = _validator.nextAttributeInInterval(DECConst.LONG_0,DECConst.LONG_15,"vals_T",0,1,1);
    _vals_T_f = _validator._integerValue; //vals_T
    _vals_T_ok = _validator._attributeOK; //vals_T
    _valt_T = _validator.nextAttributeInInterval(DECConst.LONG_0,DECConst.LONG_15,"valt_T",0,1,1);
    _valt_T_f = _validator._integerValue; //valt_T
    _valt_T_ok = _validator._attributeOK; //valt_T
    _venit_T = _validator.nextAttributeInInterval(DECConst.LONG_0,DECConst.LONG_15,"venit_T",0,1,1);
    _venit_T_f = _validator._integerValue; //venit_T
    _venit_T_ok = _validator._attributeOK; //venit_T
    _notificare = _validator.nextAttributeInInterval(DECConst.LONG_0,DECConst.LONG_1,"notificare",0,1,1);
    _notificare_f = _validator._integerValue; //notificare
    _notificare_ok = _validator._attributeOK; //notificare
    //** aggregations
    ident.agg_17 += _vals_T_f;
    ident.agg_18 += _valt_T_f;
    ident.agg_19 += _venit_T_f;
    ident.op1_venit_T = _venit_T_f;
    ident.op1_mod_tr = _mod_tr_f;
    //** ERR
    // daca id_tr <> "" unic
    if (_id_tr != null) {
      // _agg_id_tr gathers identifiers across the whole declaration. The first occurrence is stored
      // and each later repeat raises R24; an absent id_tr is skipped entirely.
      if (ident._agg_id_tr.contains(_id_tr)) {
        mesaj =
            _validator.fillParams(
                "Identificatorul de tranzactie  @0@ nu este unic ",
                new Object[] { _id_tr });
        _validator.addError(1, "R24", " ERR -   Identificator tranzactie necompletat  sau neunic",
            mesaj);
      }
      else {
        //insert to aggregation
        ident._agg_id_tr.add(_id_tr);
      }

    } // endif id_tr

    endValidation(codTag);
  }// checkTag

  @Override
  public void aggregation(int codTag)
  {
    // exist_op11 and agg_cota_cc are filled by Op11 children, so these checks depend on those
    // children having been processed first.
    String mesaj;

    //** ERR
    //daca mod_tr = 1,3 sau 4 atunci trebuie sa existe minim 1 tag op11
    if ((exist_op11 == false)
        && ((_mod_tr_f == 1) || (_mod_tr_f == 3) || (_mod_tr_f == 4))) {
      _validator.addError(1, "R41",
          "",
          "daca mod_tr=1, 3 sau 4, trebuie sa existe tag-ul op11");
    }

    //** ERR
    //mod_tr = 4 atunci explicatie <> null
    if ((_mod_tr_f == 4)
        && (_explicatie == null || _explicatie.equals(""))) {
      _validator.addError(1, "R26",
          "mod_tr=4 si explicatie nu e completata",
          "Daca mod_tr=4 aunci explicatie  <> null ");
    }
    //** ERR
    //mod_tr = 5 atunci explicatie <> null
    if ((_mod_tr_f == 5)
        && (_explicatie == null || _explicatie.equals(""))) {
      _validator.addError(1, "R26",
          "mod_tr=5 si explicatie nu e completata",
          "Daca mod_tr=4 aunci explicatie  <> null ");
    }

    //**ERR
    // calcul pt Venit impozabil - venit_T. = v1-v0
    // pentru mod_tr = 1, 3, 4 se scade suma de 450.000 lei (v0)
    // venit_T acceptat: valt_T - v0 sau max(vals_T, valt_T) - v0, minim 0
    long v0 = 0;
    long v1 = 0;
    long v1_0 = 0;
    long v1_1 = 0;
    long v1_2 = 0;
    // Only modes 1, 3 and 4 deduct 450000; any other mode leaves v0 at 0.
    if ((_mod_tr_f == 1) || (_mod_tr_f == 3) || (_mod_tr_f == 4)) {
      v0 = 450000;
    }
    if (_mod_tr_f == 2) {
      v0 = 0;
    }
    // First accepted venit_T value is v1_0 = max(valt_T - v0, 0).
    v1 = _valt_T_f - v0;

    if (v1 < 0) {
      v1_0 = 0;
    }
    else {
      v1_0 = v1;
    }

    //***calcule pt verificarea venit_T la nivel de tranzactie
    v1_2 = Math.max(_vals_T_f, _valt_T_f) - v0;

    if (v1_2 < 0) {
      v1_1 = 0;
    }
    else {
      v1_1 = v1_2;
    }

    //** ERR
    // venit_T calculat incorect
    if ((_venit_T_f != v1_0) && (_venit_T_f != v1_1)) {
      // The declared venit_T is only checked, never replaced, so Op10 compares against the
      // declared value through ident.op1_venit_T.
      mesaj = _validator.fillParams(
          "venit_T  (@0@) = 0 daca v1 (@1@) <0  sau venit_T  (@0@) = _valt_T  (@2@)  - v0  (@3@)  sau venit_T  (@0@) =max( _vals_T  (@4@),_valt_T  (@2@) )- v0  (@3@) ",
          new Object[] { _venit_T, Long.toString(v1),_valt_T,Long.toString(v0), _vals_T });
      _validator.addError(1, "R31", "Venit impozabil calculat incorect sau necompletat",
          mesaj);
    }

    //** ERR
    //suma cotelor beneficiarilor pe o tranzactie trebuie sa fie 100
    //pt mod_tr <>2
    if ((Math.round((100 - agg_cota_cc) * 100) > 1) && (exist_op11) && (_mod_tr_f != 2)) {
      // Fires only when the sum falls short of 100 by more than 0.01, at least one Op11 exists and
      // mod_tr is not 2; a sum above 100 is not reported here.
      mesaj = _validator.fillParams("pt mod_tr <>2 Suma(cota_cc)(@0@)= 100",
          new Object[] { Double.toString(agg_cota_cc) });
      _validator.addError(1, "R52",
          "ERR  suma cotelor beneficiarilor pe o tranzactie trebuie sa fie 100 ",
          mesaj);
    }
  }// aggregation

  // initialization
  @Override
  public void initialization()
  {
    // Clears every per-transaction field, so cif uniqueness and the cota sums are scoped to one
    // transaction.
    _id_tr = null; // id_tr
    _id_tr_f = 0; // id_tr
    _id_tr_ok = false; // id_tr
    _nr_act = null; // nr_act
    _nr_act_ok = false; // nr_act
    _mod_tr = null; // mod_tr
    _mod_tr_f = 0; // mod_tr
    _mod_tr_ok = false; // mod_tr
    _explicatie = null; // explicatie
    _explicatie_ok = false; // explicatie
    _taxe_T = null; // taxe_T
    _taxe_T_f = 0; // taxe_T
    _taxe_T_ok = false; // taxe_T
    _vals_T = null; // vals_T
    _vals_T_f = 0; // vals_T
    _vals_T_ok = false; // vals_T
    _valt_T = null; // valt_T
    _valt_T_f = 0; // valt_T
    _valt_T_ok = false; // valt_T
    _venit_T = null; // venit_T
    _venit_T_f = 0; // venit_T
    _venit_T_ok = false; // venit_T
    _notificare = null; // notificare
    _notificare_f = 0; // notificare
    _notificare_ok = false; // notificare
    // Null-guarded because the constructor assigns these sets only after super(...) returns.
    if (_agg_cif_bv != null) {
      _agg_cif_bv.clear();
    }
    if (_agg_cif_cc != null) {
      _agg_cif_cc.clear();
    }

    agg_cota_bv = 0;
    agg_cota_cc = 0;
    exist_op11 = false;
  } // end method initialization in class Op1

  // end body class Op1

}// end class Op1
