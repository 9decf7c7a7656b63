/*
 * Drives validation of one declaration document as its tags start and end, handing each tag to a
 * record object and, when _writeDB is set, writing that record to the database.
 * initializareDocument builds an object tree of Identificare, Op1 and its Op10 and Op11 children
 * on the first document and reuses it for later ones. At each start tag the matching record is
 * reset with initialization, checked with checkTag and then inserted. At each end tag its
 * aggregation runs and its counter grows, and finalizareDocument copies header values from
 * Identificare into an Info object.
 */
package zenberex.v5;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;

public class ValidatorImpl extends DECValidatorRoot {

	static final String DEC_NAMESPACE = "mfp:anaf:dgti:d208:declaratie:v3";

        /**
         * These are the tag IDs that validareStartTag and validareEndTag receive. Op1, Op10 and
         * Op11 get their own ID_INT_ constant, 0 in each case, for checkTag.
         */
        static final int ID_DECLARATIE208 = 0;
        static final int ID_OP1 = 1;
        static final int ID_OP10 = 2;
        static final int ID_OP11 = 3;

        private static DECTag[] _taguri = {
                new DECTag("declaratie208",  	    ID_DECLARATIE208, 1,  1,true),
                new DECTag("op1",                   ID_OP1, 1,-1,true),
                new DECTag("op10",                  ID_OP10,1,-1,false),
                new DECTag("op11",                  ID_OP11,0,-1,false)
        };

        /**
         * Ordering constraints between the tag IDs, built with helpers from DECValidatorRoot and
         * passed to init together with _taguri.
         */
        private static long[] _tabelPrecedenta = {
                start(ID_DECLARATIE208),
                startStart(ID_OP1, ID_DECLARATIE208), startEnd(ID_OP1, ID_OP1),
                startStart(ID_OP10, ID_OP1), startEnd(ID_OP10, ID_OP10),
                startEnd(ID_OP11, ID_OP10),  startEnd(ID_OP11, ID_OP11),

                endEnd(ID_DECLARATIE208, ID_OP1),

                endEnd(ID_OP1, ID_OP10),
                endEnd(ID_OP1, ID_OP11),

                endStart(ID_OP10, ID_OP10),
                endStart(ID_OP11, ID_OP11)
        };

	/**
	 * _dbObj is assigned only in getDbAccess, and all the insert calls and endDeclaratie go
	 * through it.
	 */
	private DbAccessImpl _dbObj = null;
	Identificare _identificare = null;
	Op1 _op1= null;
	Op10 _op10 = null;
	Op11 _op11 = null;

//records
	int _cntOp1;
	/**
	 * _cntOp10 and _cntOp11 restart at each op1 start tag, so they count the children of the
	 * current transaction only, while _cntOp1 restarts at the declaration start.
	 */
	int _cntOp10;
	int _cntOp11;

//global variables
   boolean _existsOp11;

//---- methods ----

	public ValidatorImpl() {
		super();
		init(_taguri, _tabelPrecedenta, DEC_NAMESPACE);
	}

	public void initializareDocument() {
          // On the first document the objects are created with their parent links, and Op10 and
          // Op11 both hang from the single Op1, which the casts in their checkTag rely on. Later
          // documents keep these objects and only call setParams on them.
          if(_identificare == null) {
            _identificare = new Identificare(this, null);
            _op1 = new Op1(this, _identificare);
            _op10 = new Op10(this, _op1);
            _op11 = new Op11(this, _op1);
          }else{
            _identificare.setParams();
            _op1.setParams();
            _op10.setParams();
            _op11.setParams();
          }

	}


	public void finalizareDocument(Info info) {
		// While a document is written to the database, no Info fields are filled.
		if(_writeDB) {
			return;
		}

		info._tipPerioada = "L";
		info._luna = adjustString(_identificare._luna);
		info._perioada = adjustString(_identificare._luna);
		info._an = adjustString(_identificare._an);
		info._rec = adjustString(_identificare._d_rec);

		info._denumire = adjustString(_identificare._den);
		info._adresa = adjustString(_identificare._adresa);
        info._numeDeclar= adjustString(_identificare._nume_declar);
        info._prenumeDeclar= adjustString(_identificare._prenume_declar);
        info._functieDeclar= adjustString(_identificare._functie_declar);


		// When _extractValuesFlag is nonzero, only the period and identity fields above are
		// filled; the fields below need a flag of 0.
		if (_extractValuesFlag != 0)
			return;

		info._cif = adjustString(_identificare._cui);
		info._sumaControl = adjustString(_identificare._totalPlata_A);

        info.setValue("d_rec",adjustString(_identificare._d_rec));
        info.setValue("nume_declar", adjustString(_identificare._nume_declar));
        info.setValue("prenume_declar", adjustString(_identificare._prenume_declar));
        info.setValue("functie_declar", adjustString(_identificare._functie_declar));
        info.setValue("den", adjustString(_identificare._den));
        info.setValue("adresa", adjustString(_identificare._adresa));

        // A missing phone, fax or mail is written as four dashes instead of null.
        if(_identificare._telefon != null )
            info._telefon=adjustString(_identificare._telefon);
        else info._telefon = "----";
        if(_identificare._fax != null )
            info._fax=adjustString(_identificare._fax);
        else info._fax = "----";
        if(_identificare._mail != null )
            info._mail= adjustString(_identificare._mail);
        else info._mail = "----";
        info.setValue("nrben", adjustString(_identificare._nrben));
        info.setValue("Tvals",adjustString(_identificare._Tvals));
        info.setValue("Tvalt",adjustString(_identificare._Tvalt));
        info.setValue("Tvenit",adjustString(_identificare._Tvenit));
        info.setValue("Timp",adjustString(_identificare._Timp));
	}

	 /**
	  * Each call replaces _dbObj with a new DbAccessImpl.
	  */
	 protected DECDbAccessRoot getDbAccess()  {
		 _dbObj = new DbAccessImpl();
		 return _dbObj;
	 }


	@Override
	public int validareStartTag(int tagId) {
		// Each start tag resets its record before checking it, so the checks see only the current
		// record's values, and the database insert follows the check. The method returns 0 in
		// every case.
		switch (tagId) {
		case ID_DECLARATIE208:
                    _cntOp1 = 0;

                    _identificare.initialization();
                    _identificare.checkTag(ID_DECLARATIE208);

                    if(_extractValuesFlag == 1)
			_extractValuesFlag = 2; //close message reading
		    if(_writeDB)
			_dbObj.insertIdentificare(_identificare);
		    break;

		case ID_OP1:
            // The child counters restart for each transaction.
            _existsOp11 = false;
		    _cntOp10 = 0;
                    _cntOp11=0;
                    _op1.initialization();
		    _op1.checkTag(Op1.ID_INT_OP1);
		    if(_writeDB)
			_dbObj.insertOp1(_op1);
		break;
  		case ID_OP10:
                  _op10.initialization();
                   _op10.checkTag(Op10.ID_INT_OP10);
                  if(_writeDB)
			_dbObj.insertOp10(_op10);
		break;
		case ID_OP11:
            _existsOp11 = true;
                _op11.initialization();
                _op11.checkTag(Op11.ID_INT_OP11);
                if(_writeDB)
			_dbObj.insertOp11(_op11);
		break;
		}
	return 0;
	}


	@Override
	public int validareEndTag(int tagId) {
        // Op1.aggregation runs here, after all of the transaction's children, because R41 and R52
        // need what they accumulated.
        switch (tagId) {
		case ID_DECLARATIE208:
			_identificare.aggregation(ID_DECLARATIE208);
		break;
		case ID_OP1:
			_op1.aggregation(Op1.ID_INT_OP1);
		    _cntOp1++;
		break;
        case ID_OP10:
			_op10.aggregation(Op10.ID_INT_OP10);
                    _cntOp10++;
		break;
        case ID_OP11:
                _op11.aggregation(Op11.ID_INT_OP11);
                _cntOp11++;
        break;
				}

		return 0;
	}

    protected void endDeclaratie(int protId) {
        _dbObj.endDeclaratie(protId);
    }
}
