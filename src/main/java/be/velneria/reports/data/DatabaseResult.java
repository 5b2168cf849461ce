package be.velneria.reports.data;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * (Dynamically sized) two-dimensional row and column based data structure
 * generated from a database query result.
 */
public class DatabaseResult {
    private static final Logger log = Logger.getLogger(DatabaseResult.class.getName());

    public static final DatabaseResult EMPTYRESULT = new DatabaseResult();

    private final Class<?>[] columnClasses;
    private final int columnCount;
    private final String[] columnNames;
    private final ArrayList<Object[]> rowList;

    /**
     * Constructs an empty result.
     */
    private DatabaseResult() {
        columnCount = 0;
        columnClasses = new Class<?>[columnCount];
        columnNames = new String[columnCount];
        rowList = new ArrayList<Object[]>();
    }

    public DatabaseResult(ResultSetMetaData metaData) throws SQLException {
        this.columnCount = metaData.getColumnCount();
        this.columnClasses = new Class<?>[this.columnCount];
        this.columnNames = new String[this.columnCount];
        this.rowList = new ArrayList<Object[]>();

        for (int i = 0; i < this.columnCount; i++) {
            int dbType = metaData.getColumnType(i+1);

            this.columnNames[i] = metaData.getColumnLabel(i+1);
            if ("maandblad".equalsIgnoreCase(columnNames[i])) {
                columnClasses[i] = Boolean.class;
            } else {
                this.columnClasses[i] = dbTypeToClass(dbType);
            }
        }
    }

    private Class<?> dbTypeToClass(int dbType) {
        switch (dbType) {
            case Types.CHAR:
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.OTHER:
                return String.class;

            case Types.INTEGER:
                return Integer.class;
            case Types.DOUBLE:
            case Types.REAL:
            case Types.NUMERIC:
                return Double.class;

            case Types.FLOAT:
                return Float.class;

            case Types.BOOLEAN:
                return Boolean.class;

            case Types.DATE:
                return Date.class;
        }
        log.info(dbType + " => string");
        return String.class;
    }

    /**
     * Reads the specified columns into a new row from the given ResultSet.
     *
     * @param rs
     * The ResultSet to retrieve data from.
     * @throws SQLException
     * If a column value cannot be read.
     */
    public void addRow(ResultSet rs) throws SQLException {
        final ArrayList<Object> cellList = new ArrayList<Object>();

        for (int i = 0; i < columnCount; i++) {
            Object cellValue = null;
            if (columnClasses[i] == String.class) {
                cellValue = rs.getString(i + 1);
            } else if (columnClasses[i] == Integer.class) {
                    cellValue = rs.getInt(i + 1);
            } else if (columnClasses[i] == Float.class) {
                    cellValue = rs.getFloat(i + 1);
            } else if (columnClasses[i] == Double.class) {
                    cellValue = rs.getDouble(i + 1);
            } else if (columnClasses[i] == Date.class) {
               cellValue = rs.getDate(i + 1);
            } else if (columnClasses[i] == Boolean.class) {
                cellValue = rs.getInt(i + 1) != 0;
            } else {
                log.severe("Can't assign " + columnNames[i]);
            }
            if (rs.wasNull()) {
                cellValue = null;
            }

            cellList.add(cellValue);
        }

        final Object[] cells = cellList.toArray();
        rowList.add(cells);
    }

    /**
     * Returns the number of rows currently in the result.
     *
     * @return The row count.
     */
    public int getRowCount() {
        return rowList.size();
    }

    /**
     * Returns the number of columns currently in the result.
     *
     * @return The column count.
     */
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Returns the Java class of all data in the specified column.
     *
     * @param col
     * The zero-based column number.
     *
     * @return The Java class of the column's contents.
     */
    public Class<?> getColumnClass(int col) {
        return columnClasses[col];
    }

    /**
     * Returns the name of the specified column.
     *
     * @param col
     * The zero-based column number.
     *
     * @return The column name.
     */
    public String getColumnName(int col) {
        return columnNames[col];
    }

    /**
     * Returns the data value at the specified zero-based coordinates contained
     * within the result.
     *
     * @param row
     * The zero-based row number of the data value.
     * @param column
     * The zero-based column number of the data value.
     *
     * @return The data value, or null.
     */
    public Object getValueAt(int row, int column) {
        return rowList.get(row)[column];
    }
}
