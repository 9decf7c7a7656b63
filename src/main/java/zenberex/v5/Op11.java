/*
 * Validates one op11 counterparty record of an op1 transaction. checkTag marks the parent as
 * having an op11, reads the attributes in order and applies R43 and R44 only for mod_tr 1, 3 or 4.
 * It enforces per-transaction uniqueness of cif_cc through the parent's set and adds cota_cc to
 * the parent's share sum, which Op1.aggregation tests for R52.
 */
package zenberex.v5;

public class Op11 extends DataObjectRoot {


    public static final int TAG_COUNT = 1;
    public static final int ID_INT_OP11 = 0;


    String _den_cc;
    boolean _den_cc_ok;

    String _cif_cc;
    long _cif_cc_f;
    boolean _cif_cc_ok;

    String _cota_cc;
    double _cota_cc_f;
    boolean _cota_cc_ok;



    public Op11(ValidatorImpl validator,  DataObjectRoot parent) {
        super(validator, parent, TAG_COUNT);
    }


    @Override
    public void checkTag(int codTag) {
        startValidation(codTag);
        Op1 op1 = (Op1)_parent;
        Identificare ident = (Identificare)op1._parent;
        // The flag is set before any attribute is read, so R41 in Op1.aggregation is met even when
        // this record's attributes fail.
        op1.exist_op11 = true;

        _den_cc = _validator.nextAttribute("den_cc",200,4, 0);
        _den_cc_ok = _validator._attributeOK;

        _cif_cc = _validator.nextAttributeAsCif("cif_cc",0);
        _cif_cc_f = _validator._integerValue;
        _cif_cc_ok = _validator._attributeOK;

        // No upper bound is passed for cota_cc, so the limit of 100 comes only from R44, and only
        // for mod_tr 1, 3 or 4.
        _cota_cc = _validator.nextAttributeDblPattern(0d, null, 3, 2, "cota_cc",0);
        _cota_cc_f = _validator._realValue;
        _cota_cc_ok = _validator._attributeOK;


        // R43 - den_cc este completat pt mod_tr = (1,3,4)
        if (ident.op1_mod_tr == 1 || ident.op1_mod_tr == 3 || ident.op1_mod_tr == 4) {
          if(_den_cc == null) {
            _validator.addError(1, "R43", "ERR - 13. Denumire / Nume si prenume cealalta parte contractanta necompletata pentru mod_tr = (1,3,4) ",
              _validator.fillParams(" daca mod_tr (@0@) = (1,3,4) atunci den_cc (@1@)<> null  ", new Object[] {Long.toString(ident.op1_mod_tr), _den_cc}));
          }
        }

        // R44 - cota_cc este completat pt mod_tr =( 1,3,4)
        if (ident.op1_mod_tr == 1 || ident.op1_mod_tr == 3 || ident.op1_mod_tr == 4) {
          // A share of 0, a negative share or 100.01 fails here, while 100 passes.
          if(_cota_cc_f <=0 || _cota_cc_f> 100) {
            _validator.addError(1, "R44", "ERR – 15.Cota necompletata pentru mod_tr = (1,3,4)  ",
              _validator.fillParams(" daca mod_tr (@0@) = (1,3,4) atunci 0<cota_cc (@1@)<=100  ", new Object[] {Long.toString(ident.op1_mod_tr), _cota_cc}));
          }
        }

        // R50 - cif_cc - cc este unic pe Op1
        if(_cif_cc!=null){
          if(op1._agg_cif_cc.contains(_cif_cc)) {
            // are cif-ul dat
            _validator.addError(1, "R50", "ERR – cealalta parte contractanta trebuie sa fie unica pe tranzactie",
              _validator.fillParams("cealalta parte contractanta - cif_cc @0@ nu este unica pe tranzactie ", new Object[] {_cif_cc}));

          }else{
            // nu are cif-ul dat
            op1._agg_cif_cc.add(_cif_cc);
          }
        }
        // R52 - se aduna toate cotele la group tag op1
       if(ident.op1_mod_tr != 2) {
           // Shares are not summed for mod_tr 2, which matches Op1.aggregation skipping R52 for
           // that mode.
           op1.agg_cota_cc += _cota_cc_f;
       }

        endValidation(codTag);
    }

    /**
     * Nothing runs at the op11 end tag.
     */
    public void aggregation(int codTag){

    }


    @Override
    public void initialization() {

        _den_cc=null;
        _den_cc_ok=false;

        _cif_cc=null;
        _cif_cc_f=0;
        _cif_cc_ok=false;

        _cota_cc=null;
        _cota_cc_f=0;
        _cota_cc_ok=false;

    }

}
