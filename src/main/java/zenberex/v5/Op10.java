/*
 * Validates one op10 beneficiary record inside an op1 transaction and checks its amounts against
 * that transaction. checkTag reads the attributes in order from the validator, adds imp_bv and
 * imps_bv into totals on Identificare and adds cota_bv into the parent's share sum. It then
 * recomputes valt_bv and venit_bv from the transaction values that Op1 published on Identificare
 * and, up to 2022, also the expected tax. cif_bv is recorded both in the parent's per-transaction
 * set for R49 and in a declaration-wide set that counts distinct beneficiaries. The parent's
 * checkTag must already have run for the current transaction.
 */
package zenberex.v5;

import dec.DECConst;

public class Op10 extends DataObjectRoot {


    public static final int TAG_COUNT = 1;
    public static final int ID_INT_OP10 = 0;


    String _den_bv;
    boolean _den_bv_ok;


    String _cif_bv;
    long _cif_bv_f;
    boolean _cif_bv_ok;


    String _cota_bv;
    double _cota_bv_f;
    boolean _cota_bv_ok;


    String _valt_bv;
    long _valt_bv_f;

    String _venit_bv;
    long _venit_bv_f;
    boolean _venit_bv_ok;


    String _imp_bv;
    long _imp_bv_f;
    boolean _imp_bv_ok;


    String _imps_bv;
    long _imps_bv_f;
    boolean _imps_bv_ok;




    /**
     * checkTag casts the parent to Op1 and that parent's parent to Identificare, so the object
     * tree must be wired that way.
     */
    public Op10(ValidatorImpl validator,  DataObjectRoot parent) {
        super(validator,  parent, TAG_COUNT);
    }

    @Override
    public void checkTag(int codTag) {
        startValidation(codTag);
        Op1 op1 = (Op1)_parent;
        Identificare ident = (Identificare)op1._parent;

        _den_bv = _validator.nextAttribute("den_bv",100,4, 1);
        _den_bv_ok = _validator._attributeOK;

        _cif_bv = _validator.nextAttributeAsNif("cif_bv",0);
        _cif_bv_f = _validator._integerValue;
        _cif_bv_ok = _validator._attributeOK;

        // cota_bv is a percentage limited to 0..100, and its parsed value comes from _realValue
        // rather than _integerValue.
        _cota_bv = _validator.nextAttributeDblPattern(0d, 100d, 3, 2, "cota_bv",1);
        _cota_bv_f = _validator._realValue;
        _cota_bv_ok = _validator._attributeOK;

        _valt_bv = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15,  "valt_bv",0,1,1);
        _valt_bv_f = _validator._integerValue;


        _venit_bv = _validator.nextAttributeInInterval(  DECConst.LONG_0, DECConst.LONG_15,  "venit_bv",0,1,1);
        _venit_bv_f = _validator._integerValue;
        _venit_bv_ok = _validator._attributeOK;

        _imp_bv = _validator.nextAttributeInInterval(  DECConst.LONG_0, DECConst.LONG_15,  "imp_bv",0,1,1);
        _imp_bv_f = _validator._integerValue;
        _imp_bv_ok = _validator._attributeOK;

        _imps_bv = _validator.nextAttributeInInterval(  DECConst.LONG_0, DECConst.LONG_15,  "imps_bv",0,1,1);
        _imps_bv_f = _validator._integerValue;
        _imps_bv_ok = _validator._attributeOK;

        // These totals take every op10 of every op1, so they cover the whole declaration.
        ident.agg_20 += _imp_bv_f;
        ident.agg_20_1 += _imps_bv_f;

        op1.agg_cota_bv+= _cota_bv_f;

        long venit_bv_calculat = 0;
        long valt_bv_calculat = 0;
        long imp_def_calculat = 0; //рассчитаное в целых числах
        long imp_int = 0;


        // R37a: the beneficiary's share of the transaction value is rounded to whole units, and a
        // difference of 1 is tolerated. valt_T 480000 with cota_bv 33.33 gives 159984, so 159983
        // to 159985 pass.
        valt_bv_calculat = Math.round(ident.op1_valt_T*_cota_bv_f/100);
        if(Math.abs(_valt_bv_f - valt_bv_calculat)>1) {
            _validator.addError(1, "R37a", "ERR - Valoarea tranzactiei inscrisa in documentul de transfer ( lei ) incorect ", _validator.fillParams(
                    " valt_bv (@0@) = ROUND(valt_T * cota_bv / 100, 0)(@1@) ", new Object[]{_valt_bv, Long.toString(valt_bv_calculat)} ));
        }

        // R38 applies the same share and tolerance to venit_T: venit_T 30000 at cota_bv 50 gives
        // 15000, so 14999 to 15001 pass.
        venit_bv_calculat = Math.round(ident.op1_venit_T*_cota_bv_f/100);
        if(Math.abs(_venit_bv_f - venit_bv_calculat)> 1) {
            _validator.addError(1, "R38", "ERR - 11.Venit impozabil necompletat sau calculat incorect ", _validator.fillParams(
                    " venit_bv (@0@) = ROUND(venit_T * cota_bv / 100, 0)(@1@) ", new Object[]{_venit_bv, Long.toString(venit_bv_calculat)} ));
        }

        // R39 applies only up to 2022. The rate is 1% for mod_tr 2 and 3% otherwise, with ±20
        // tolerance. Dividing by 100.0 keeps the fraction for rounding: venit_bv 1150 at 3% gives
        // 35; 100000 at 3% gives 3000, and 2980..3020 is accepted.
        if(ident._an_f <= 2022){
            if(ident.op1_mod_tr == 2) {
                imp_int = 1;
                imp_def_calculat = Math.round(_venit_bv_f*imp_int/100.0);

                // For mod_tr 2 an imp_bv of 0 is accepted whatever the computed tax. The 3% branch
                // below has no such exemption, so 0 fails there once the computed tax exceeds 20.
                if(_imp_bv_f != 0 && (_imp_bv_f < imp_def_calculat - 20 || _imp_bv_f > imp_def_calculat + 20)){
                    _validator.addError(1, "R39", "pt mod_tr= 2 Atentionare-" +
                            " 12.Impozitul pe venitul din transferul proprietatilor imobiliare din patrimoniul personal " +
                            " necompletat sau calculat incorect ", _validator.fillParams(
                            " ROUND(venit_bv * v0 / 100, 0) (@1@) -20 <= imp_bv (@0@) <=  ROUND(venit_bv * v0 / 100, 0) (@1@) +20 ",
                            new Object[]{_imp_bv, Long.toString(imp_def_calculat), _venit_bv, Long.toString(imp_int)}), 0);
                }
            } else {
                imp_int = 3;
                imp_def_calculat = Math.round(_venit_bv_f*imp_int/100.0);

                if( _imp_bv_f < imp_def_calculat - 20 || _imp_bv_f > imp_def_calculat + 20){
                    _validator.addError(1, "R39",
                            "pt mod_tr<>2  Atentionare- " +
                            "12.Impozitul pe venitul din transferul proprietatilor imobiliare din patrimoniul personal " +
                            " necompletat sau calculat incorect ", _validator.fillParams(
                            " ROUND(venit_bv * v0 / 100, 0) (@1@) -20 <= imp_bv (@0@) <=  ROUND(venit_bv * v0 / 100, 0) (@1@) +20 ",
                            new Object[]{_imp_bv, Long.toString(imp_def_calculat), _venit_bv, Long.toString(imp_int)}), 0);
                }
            }
        }

     // R49 - cif_bv - beneficiarul este unic pe Op1
        if(_cif_bv!=null){
            // The set is emptied for each op1, so the same cif_bv may appear in different
            // transactions without raising R49.
            if(op1._agg_cif_bv.contains(_cif_bv)) {
                // are cif-ul dat
                _validator.addError(1, "R49", "ERR – beneficiarul trebuie sa fie unic pe tranzactie", _validator.fillParams("beneficiarul cif_bv @0@ nu este unic pe tranzactie ", new Object[] {_cif_bv}));

            }else{
                // nu are cif-ul dat
               op1._agg_cif_bv.add(_cif_bv);
            }
        }

        // _agg_op1_unic lives on Identificare and is not emptied in this class, so agg_16 counts
        // distinct cif_bv values over the declaration: one cif_bv in three transactions adds 1.
        if(_cif_bv != null && ident._agg_op1_unic.contains(_cif_bv) == false) {
            ident._agg_op1_unic.add(_cif_bv);
            ident.agg_16  += 1;
        }






        endValidation(codTag);

    }


    /**
     * Nothing is checked at the op10 end tag; all the rules for this record run in checkTag.
     */
    public void aggregation(int codTag){

    }


    @Override
    public void initialization() {
        _den_bv=null;
        _den_bv_ok=false;

        _cif_bv=null;
        _cif_bv_f=0;
        _cif_bv_ok=false;

        _cota_bv=null;
        _cota_bv_f=0;
        _cota_bv_ok=false;

        _valt_bv=null;
        _valt_bv_f=0;

        _venit_bv=null;
        _venit_bv_f=0;
        _venit_bv_ok=false;

        _imp_bv=null;
        _imp_bv_f=0;
        _imp_bv_ok=false;

        _imps_bv=null;
        _imps_bv_f=0;
        _imps_bv_ok=false;

    }

}
