/*
 * Validates one op1 transaction record of a declaration and gathers the totals that its child
 * records and the enclosing Identificare need. checkTag reads the attributes in a fixed order from
 * the validator and copies each value and status. It then adds vals_T, valt_T and venit_T into
 * running sums on the parent, publishes venit_T, valt_T and mod_tr for the op10 and op11 children,
 * and applies R24 and R31. Op10 and Op11 then fill the per-transaction sets, share sums and
 * exist_op11 held here, and aggregation, run at the op1 end tag, applies R41, R26 and R52 to them.
 * initialization must run before each checkTag to clear that per-transaction state.
 */
package zenberex.v5;

import dec.DECConst;

import java.util.Set;
import java.util.TreeSet;

public class Op1 extends DataObjectRoot {

    public static final int TAG_COUNT = 1;
    public static final int ID_INT_OP1 = 0;

    String _id_tr;
    long _id_tr_f;
    boolean _id_tr_ok;

    String _nr_act;
    boolean _nr_act_ok;


    String _mod_tr;
    long _mod_tr_f;
    boolean _mod_tr_ok;

    String _explicatie;
    boolean _explicatie_ok;


    String _taxe_T;
    long _taxe_T_f;
    boolean _taxe_T_ok;

    String _vals_T;
    long _vals_T_f;
    boolean _vals_T_ok;

    String _valt_T;
    long _valt_T_f;
    boolean _valt_T_ok;

    String _venit_T;
    long _venit_T_f;
    boolean _venit_T_ok;

    String _notificare;
    long _notificare_f;
    boolean _notificare_ok;







    /**
     * Filled by Op10 and Op11 with each cif_bv and cif_cc seen in this transaction, and a repeat
     * triggers R49 or R50. Both sets are emptied in initialization, so uniqueness holds per op1,
     * not per declaration.
     */
    Set _agg_cif_bv = new TreeSet();  //unicitea
    Set _agg_cif_cc = new TreeSet();  //unicitea
    /**
     * Running sums of cota_bv from Op10 and of cota_cc from Op11. Only agg_cota_cc is tested, by
     * R52 in aggregation, and Op11 adds to it only when mod_tr is not 2.
     */
    double agg_cota_bv;  //suma = 100%
    double agg_cota_cc;  //suma = 100%
    /**
     * Set to true by Op11.checkTag as soon as an op11 child starts, and read by R41 and R52 in
     * aggregation.
     */
    boolean exist_op11;






    /**
     * The parent passed here is cast to Identificare in checkTag, so it must be one.
     */
    public Op1(ValidatorImpl validator, DataObjectRoot parent) {
        super(validator, parent, TAG_COUNT);
    }




    @Override
    public void checkTag(int codTag) {
        startValidation(codTag);
        Identificare ident = (Identificare)_parent;

        // Each nextAttribute call returns the raw text and leaves the parsed number in
        // _integerValue and the status in _attributeOK, and the next call overwrites both. Every
        // value is therefore copied right after its read, and the read order must stay as it is.
        _id_tr = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_5, "id_tr", 0,1, 1);
        _id_tr_f = _validator._integerValue;
        _id_tr_ok = _validator._attributeOK;

        _nr_act = _validator.nextAttribute("nr_act", 200,4,1);
        _nr_act_ok = _validator._attributeOK;

        _mod_tr = _validator.nextAttributeInInterval(1l, 4l,  "mod_tr",0,1,1);
        _mod_tr_f = _validator._integerValue;
        _mod_tr_ok = _validator._attributeOK;

        _explicatie = _validator.nextAttribute("explicatie", 200,4,0);
        _explicatie_ok = _validator._attributeOK;


        _taxe_T = _validator.nextAttributeInInterval(DECConst.M_LONG_15,  DECConst.LONG_15, "taxe_T",0,1,0);
        _taxe_T_f = _validator._integerValue;
        _taxe_T_ok = _validator._attributeOK;


        _vals_T = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15,  "vals_T",0,1,1);
        _vals_T_f = _validator._integerValue;
        _vals_T_ok = _validator._attributeOK;

        _valt_T = _validator.nextAttributeInInterval(DECConst.LONG_0 , DECConst.LONG_15,  "valt_T",0,1,1);
        _valt_T_f = _validator._integerValue;
        _valt_T_ok = _validator._attributeOK;


        _venit_T = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15,  "venit_T",0,1,1);
        _venit_T_f = _validator._integerValue;
        _venit_T_ok = _validator._attributeOK;


        _notificare = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_1,  "notificare",0,1,0);
        _notificare_f = _validator._integerValue;
        _notificare_ok = _validator._attributeOK;



        // These sums on Identificare accumulate over every op1 of the declaration, because
        // initialization resets only this record's own fields.
        ident.agg_17 += _vals_T_f;
        ident.agg_18 += _valt_T_f;
        ident.agg_19 += _venit_T_f;

        // Op10 and Op11 read these copies through Identificare rather than through their parent
        // Op1, so they see the values of the op1 started most recently.
        ident.op1_venit_T = _venit_T_f;
        ident.op1_valt_T = _valt_T_f;
        ident.op1_mod_tr = _mod_tr_f;

        //==check==
        // R24 -- id_tr completat si unic
        if (_id_tr != null) {
            // R24 is skipped when id_tr is absent. Since _agg_id_tr lives in Identificare, uniqueness
            // holds across the whole declaration: the first occurrence is stored and later ones
            // are reported.
            if(ident._agg_id_tr.contains(_id_tr)) {
                _validator.addError(1, "R24", " ERR -   Identificator tranzactie necompletat " +
                        " sau neunic", _validator.fillParams("Identificatorul de tranzactie  @0@ nu este unic " , new Object[] {_id_tr}));
            }
            else {
                ident._agg_id_tr.add(_id_tr);
            }
        }
            //==check==
            // R31  - calcul venit_T
        long v1 =0;
        long v0 =0 ;
        long venit_T_calculat=0;

        long v2_v0_sau_v1= 0;
        long venit2_T_calculat=0;

        // Up to 2022, v0 is 450000 for mod_tr 1, 3 and 4 and stays 0 otherwise. venit_T must be
        // valt_T - v0 or max(vals_T, valt_T) - v0, each floored at 0. For example, vals_T 500000,
        // valt_T 480000 and mod_tr 1 give 30000 or 50000.
        if(ident._an_f <= 2022){
            if (_mod_tr_f == 1 || _mod_tr_f == 3 || _mod_tr_f == 4) {
                v0 = 450000;
            }
            if(_mod_tr_f == 2) {
                v0 = 0;
            }
            // v1 is the transfer value less the allowance, and the second candidate subtracts it
            // from the larger of the two values. With vals_T 300000, valt_T 400000 and mod_tr 2,
            // v0 stays 0 and both candidates are 400000.
            v1 = _valt_T_f - v0;
            if(v1 < 0){venit_T_calculat =0;} else venit_T_calculat =  v1;
            v2_v0_sau_v1 = Math.max(_vals_T_f, _valt_T_f) - v0;
            if(v2_v0_sau_v1 < 0){venit2_T_calculat =0;} else venit2_T_calculat =  v2_v0_sau_v1;
            // The error is raised only when venit_T matches neither candidate, so either
            // computation is accepted.
            if(_venit_T_f != venit_T_calculat && _venit_T_f != venit2_T_calculat) {
                _validator.addError(1, "R31", "Venit impozabil calculat " +
                        "incorect sau necompletat", _validator.fillParams("venit_T  (@0@) = 0 daca v1 (@1@) <0  " +
                        "sau venit_T  (@0@) = _valt_T  (@2@)  - v0  (@3@)  sau venit_T  (@0@) =max( _vals_T  (@4@),_valt_T  (@2@) )- v0  (@3@) ", new Object[] {_venit_T, Long.toString(v1), _valt_T, Long.toString(v0), _vals_T}));
            }
        }else
        if (_venit_T_f != Math.max(_vals_T_f, _valt_T_f) ) {
            // After 2022 no allowance is subtracted and venit_T must equal max(vals_T, valt_T)
            // exactly: vals_T 500000 with valt_T 480000 requires 500000.
            _validator.addError(1, "R31","Venit impozabil calculat " +
                    "incorect sau necompletat", _validator.fillParams("venit_T  (@0@) =max( _vals_T  (@2@),_valt_T  (@1@) ) ", new Object[] {_venit_T, _valt_T , _vals_T}));

        }

        endValidation(codTag);
    }



    /**
     * Runs at the op1 end tag, after every op10 and op11 child has updated exist_op11, the share
     * sums and the sets, so it sees the results of the whole transaction.
     */
    public void aggregation(int codTag){
      // R41: with mod_tr 1, 3 or 4, at least one op11 child must have started.
      if(exist_op11 == false && (_mod_tr_f == 1 || _mod_tr_f == 3 || _mod_tr_f == 4)) {
        _validator.addError(1, "R41", "", "daca mod_tr=1, 3 sau 4, trebuie sa existe tag-ul op11");
      }

      // R26 treats a null explicatie and an empty one alike.
      if(_mod_tr_f == 4 &&  (_explicatie==null || _explicatie.equals(""))) {
        _validator.addError(1, "R26", "mod_tr=4 si explicatie nu e completata", "Daca mod_tr=4 aunci explicatie  <> null ");
      }
        if(_mod_tr_f == 5 &&  (_explicatie==null || _explicatie.equals(""))) {
            _validator.addError(1, "R26", "mod_tr=5 si explicatie nu e completata", "Daca mod_tr=4 aunci explicatie  <> null ");
        }

      //R52 - Suma cotelor beneficiarilor trebuie sa fie 100
      double rest_cota_cc = 100 - agg_cota_cc;

      // Only a shortfall is reported, and only when op11 exists and mod_tr is not 2. A sum above
      // 100 passes here. The gap is taken in hundredths, so a sum of 99.99 (gap 0.01) is accepted.
      if(Math.round(rest_cota_cc * 100) > 1 && exist_op11==true && _mod_tr_f != 2) {
        _validator.addError(1, "R52", "ERR  suma cotelor beneficiarilor pe o tranzactie trebuie sa fie 100 ",
            _validator.fillParams("pt mod_tr <>2 Suma(cota_cc)(@0@)= 100", new Object[]{Double.toString(agg_cota_cc)}));
      }



  }


    @Override
    public void initialization() {

        _id_tr=null;
        _id_tr_f=0;
        _id_tr_ok=false;

        _nr_act=null;
        _nr_act_ok=false;

        _mod_tr=null;
        _mod_tr_f=0;
        _mod_tr_ok=false;

        _explicatie=null;
        _explicatie_ok=false;


        _taxe_T=null;
        _taxe_T_f=0;
        _taxe_T_ok=false;

        _vals_T=null;
        _vals_T_f=0;
        _vals_T_ok=false;

        _valt_T=null;
        _valt_T_f=0;
        _valt_T_ok=false;

        _venit_T=null;
        _venit_T_f=0;
        _venit_T_ok=false;

        _notificare=null;
        _notificare_f=0;
        _notificare_ok=false;



         if(_agg_cif_bv != null) { _agg_cif_bv.clear(); }
         if(_agg_cif_cc != null) { _agg_cif_cc.clear(); }
         agg_cota_bv = 0;
         agg_cota_cc = 0;
         exist_op11 = false;

    }


}
