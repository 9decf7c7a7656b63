/*
 * Turns the checked tag objects into SQL inserts, keeping each parent row's generated id in a
 * field so that later child inserts can reference it. Calls must come in document order.
 * insertIdentificare comes first, then each insertOp1 followed by its own insertOp10/insertOp11
 * calls, because the next op1 overwrites _idOp1. The only commit is in endDeclaratie, after
 * prot_id is set on the declaration row.
 */
package zenberex.v5;

import dec.DECDbAccessRoot;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Writes a declaration into the tables of d208.sql, in the transaction that ValidatorImpl's start
 * tags fill: op1 rows point to the declaration's row, op10 and op11 rows to their op1 row.
 * endDeclaratie records the protocol id and commits.
 */
public class DbAccessImpl extends DECDbAccessRoot {

    /**
     * Generated key of the declaration row, set by insertIdentificare. Every op1 insert and the
     * final prot_id update use it.
     */
    long _idDeclaratie;
    /**
     * Key of the most recently inserted op1 only, so op10/op11 rows attach to whichever op1 was
     * inserted last.
     */
    long _idOp1;


    /**
     * Each number() pair binds the parsed long only when the attribute text was given. An absent
     * optional total such as fax-less totals becomes SQL NULL, while totalPlata_A="0" is stored as
     * 0.
     */
    public void insertIdentificare(Identificare ident) {
        _idDeclaratie = execute("insert into declaratie208 (luna, an, d_rec, cui, den, adresa, nume_declar, prenume_declar, "
                + "functie_declar, telefon, fax, mail, totalPlata_A, nrben, Tvals, Tvalt, Tvenit, Timp) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                number(ident._luna, ident._luna_f), number(ident._an, ident._an_f), number(ident._d_rec, ident._d_rec_f),
                ident._cui, ident._den, ident._adresa, ident._nume_declar, ident._prenume_declar, ident._functie_declar,
                ident._telefon, ident._fax, ident._mail, number(ident._totalPlata_A, ident._totalPlata_A_f),
                number(ident._nrben, ident._nrben_f), number(ident._Tvals, ident._Tvals_f), number(ident._Tvalt, ident._Tvalt_f),
                number(ident._Tvenit, ident._Tvenit_f), number(ident._Timp, ident._Timp_f));
    }

    public void insertOp1(Op1 op1) {
        // The generated key replaces the previous op1's, so all of a transaction's children must
        // be inserted before the next insertOp1.
        _idOp1 = execute("insert into op1 (declaratie_id, id_tr, nr_act, mod_tr, explicatie, taxe_T, vals_T, valt_T, venit_T, notificare) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                _idDeclaratie, number(op1._id_tr, op1._id_tr_f), op1._nr_act, number(op1._mod_tr, op1._mod_tr_f), op1._explicatie,
                number(op1._taxe_T, op1._taxe_T_f), number(op1._vals_T, op1._vals_T_f), number(op1._valt_T, op1._valt_T_f),
                number(op1._venit_T, op1._venit_T_f), number(op1._notificare, op1._notificare_f));
    }

    public void insertOp10(Op10 op10) {
        execute("insert into op10 (op1_id, den_bv, cif_bv, cota_bv, valt_bv, venit_bv, imp_bv, imps_bv) values (?, ?, ?, ?, ?, ?, ?, ?)",
                _idOp1, op10._den_bv, op10._cif_bv, number(op10._cota_bv, op10._cota_bv_f), number(op10._valt_bv, op10._valt_bv_f),
                number(op10._venit_bv, op10._venit_bv_f), number(op10._imp_bv, op10._imp_bv_f), number(op10._imps_bv, op10._imps_bv_f));
    }

    public void insertOp11(Op11 op11) {
        execute("insert into op11 (op1_id, den_cc, cif_cc, cota_cc) values (?, ?, ?, ?)",
                _idOp1, op11._den_cc, op11._cif_cc, number(op11._cota_cc, op11._cota_cc_f));
    }

    public void endDeclaratie(int protId) {
        // The update also goes through execute(), which asks for generated keys; the returned
        // value is ignored here.
        execute("update declaratie208 set prot_id = ? where id = ?", protId, _idDeclaratie);
        try {
            _connection.commit();
        } catch (SQLException e) {
            // SQLException is checked, so it is rethrown unchecked with the cause attached, as
            // execute() also does.
            throw new IllegalStateException(e);
        }
    }


    /**
     * The parsed value of an attribute, or null when the attribute is absent.
     */
    private static Object number(String text, Object value) {
        // A blank text counts as absent. For "  " the column gets null, and for "0" it gets the
        // parsed value, so a given zero stays distinct from a missing value.
        return text == null || text.trim().isEmpty() ? null : value;
    }

    /**
     * Runs one statement with its values as parameters; returns the generated id of an insert.
     */
    private long execute(String sql, Object... values) {
        try (PreparedStatement statement = _connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters are 1-based: values[0] binds the first "?".
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
            ResultSet keys = statement.getGeneratedKeys();
            // An insert yields the new row's id. A statement that produces no generated key
            // returns 0.
            return keys.next() ? keys.getLong(1) : 0;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

}
