/*
 * Wraps one JDBC connection behind a lazily created shared instance. The connection is opened from
 * the driver, connection string, login and password read from Configuration. The two fetchData
 * overloads run a query, either plain or prepared with positional parameters. Each copies every
 * row into a DatabaseResult and logs the SQL together with its elapsed time. When the connection
 * could not be opened, both return the shared empty result instead of failing.
 */
package be.velneria.reports.data;

import be.velneria.reports.util.Configuration;
import be.velneria.reports.util.StopWatch;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class Database {
    private static final Logger log = Logger.getLogger(Database.class.getName());

    private static Database instance;
    private Connection connection;

    /**
     * A new instance, and so a new connection attempt, is made when there is none yet or the last
     * attempt left connection null; an open connection is reused.
     */
    public static synchronized Database getInstance() {
        if (instance == null || instance.connection == null)  {
            instance = new Database();
        }
        return instance;
    }

    private Database() {
        String driver = Configuration.get(Configuration.ConfigurationKey.database_driver);
        String connectionstring = Configuration.get(Configuration.ConfigurationKey.database_connectionstring);
        String login = Configuration.get(Configuration.ConfigurationKey.database_login);
        String password = Configuration.get(Configuration.ConfigurationKey.database_password);

        // Failures to load the driver or connect are only logged, which leaves connection null
        // instead of throwing.
        try {
            Class.forName(driver);
            connection = DriverManager.getConnection(connectionstring, login, password);
        }
        catch (ClassNotFoundException e) {
            log.severe("Error initializing database driver connection");
            e.printStackTrace();
        } catch (SQLException e) {
            log.severe("Error initializing database connection");
            e.printStackTrace();
        }
    }

    public DatabaseResult fetchData(String sql) throws SQLException {
        StopWatch watch = new StopWatch();
        watch.start();

        // The stopwatch was started but nothing is logged on this path; callers get a result with
        // zero columns and zero rows.
        if (connection == null) {
            return DatabaseResult.EMPTYRESULT;
        }
        Statement stmt = connection.createStatement();
        DatabaseResult result;
        // The statement is closed in finally, so an SQLException from executing or reading still
        // reaches the caller after cleanup.
        try {
            ResultSet rs = stmt.executeQuery(sql);

            // Column classes are fixed from the metadata before any row is read, and addRow reads
            // every row by them.
            result = new DatabaseResult(rs.getMetaData());
            while (rs.next()) {
               result.addRow(rs);
            }
            rs.close();
        } finally {
            stmt.close();
        }

        watch.stop();
        log.info("SQL Executed in " + watch.getElapsedString() + ": \n\n" + sql +"\n");

        return result;
    }

    public DatabaseResult fetchData(String sql, List<Object> parameters) throws SQLException {
        StopWatch watch = new StopWatch();
        watch.start();

        if (connection == null) {
            return DatabaseResult.EMPTYRESULT;
        }
        PreparedStatement stmt = this.connection.prepareStatement(sql);
        int index = 1;
        StringBuilder logText = new StringBuilder();
        // Values bind to placeholders 1, 2, 3 and so on in list order, so the list must follow the
        // order of the ? marks. Characters go in as strings and Float widens to double. Values of
        // other types, null included, are not bound but still use up an index.
        for (Object param : parameters) {
            if (param instanceof String || param instanceof Character) {
                stmt.setString(index, param.toString());
            } else if (param instanceof Boolean) {
                stmt.setBoolean(index, (Boolean)param);
            } else if (param instanceof Integer) {
                stmt.setInt(index, (Integer) param);
            } else if (param instanceof java.sql.Date) {
                stmt.setDate(index, (java.sql.Date) param);
            } else if (param instanceof java.util.Date) {
                stmt.setDate(index, new java.sql.Date(((java.util.Date) param).getTime()));
            } else if (param instanceof Double) {
                stmt.setDouble(index, (Double)param);
            } else if (param instanceof Float) {
                stmt.setDouble(index, (Float)param);
            }
            // Each entry is logged as, for example, "1 => 42".
            logText.append(index).append(" => ").append(param).append("\n");
            index++;
        }
        log.info("Params:\n" + logText.toString());
        DatabaseResult result;
        try {
            ResultSet rs = stmt.executeQuery();
            result = new DatabaseResult(rs.getMetaData());
            while (rs.next()) {
                result.addRow(rs);
            }
            rs.close();
        } finally {
            stmt.close();
        }

        watch.stop();
        log.info("SQL Executed in " + watch.getElapsedString() + ": \n\n" + sql +"\n");

        return result;
    }

    public void close() {
        try {
            this.connection.close();
            log.warning("Connection closed!");
        } catch (SQLException e) {
            log.warning("Connection could not be closed!");
        }
    }

    /**
     * Closes the connection when the garbage collector finalizes this instance.
     */
    @Override
    protected void finalize() throws Throwable {
        this.close();
    }

    /**
     * SQL errors are logged and turned into null, so callers must handle null as well as the empty
     * result.
     */
    public DatabaseResult queryWithOneParam(String sql, Object param) {
        List<Object> params = new ArrayList<Object>();
        params.add(param);
        try {
            return fetchData(sql, params);
        } catch (SQLException e) {
            log.severe("Error while fetching with one param: "+ sql);
            e.printStackTrace();
            return null;
        }
    }
}
