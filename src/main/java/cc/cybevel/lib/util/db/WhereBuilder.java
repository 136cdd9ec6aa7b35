package cc.cybevel.lib.util.db;

/**
 * Condition for DbUtils.get and DbUtils.delete, which append toString() to their SQL.
 * <p>
 * DbUtils runs that SQL without bind arguments, so this class offers no way to put values into
 * the text, and holds no condition: it selects every row, like passing null.
 */
public class WhereBuilder {

    /**
     * @return the clause to append after the table name; empty, as there is no condition
     */
    @Override
    public String toString() {
        return "";
    }
}
