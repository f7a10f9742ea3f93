package com.example.acer.VanyaSecurityVSS;

import android.content.Intent;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import stubs.sqlserver.SqlServerStandIn;

/** Test helper: a fresh SQL Server stand-in for each test, and SQL sent through jTDS as the app sends it. */
final class Db {
    static final String MASTER = "vanyase2_VanyaMaster";
    /**
     * Working database name that extras() passes as ActiveDatabase.
     */
    static final String WORK = "vanyase2_Vanya2627";

    private Db() { }

    static void fresh() throws Exception {
        SqlServerStandIn.start();
        SqlServerStandIn.reset();
    }

    private static PreparedStatement prepare(Connection con, String sql, Object... params) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        // JDBC parameters start at 1, hence i + 1. setObject lets the driver pick each parameter's
        // type from its Java value.
        for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
        return ps;
    }

    static Connection connect(String db) throws SQLException {
        return DriverManager.getConnection("jdbc:jtds:sqlserver://127.0.0.1;databaseName=" + db + ";user=sa;password=test;");
    }

    static void exec(String db, String sql, Object... params) throws SQLException {
        try (Connection con = connect(db)) {
            prepare(con, sql, params).executeUpdate();
        }
    }

    /** Every row of the query, each column as getString gives it. */
    static List<List<String>> rows(String db, String sql, Object... params) throws SQLException {
        try (Connection con = connect(db)) {
            // Column indexes also start at 1. Every value comes back through getString, so dates
            // arrive as text such as "2026-12-05 00:00:00.0", which is how the tests compare them.
            ResultSet rs = prepare(con, sql, params).executeQuery();
            List<List<String>> rows = new ArrayList<>();
            while (rs.next()) {
                List<String> row = new ArrayList<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.add(rs.getString(i));
                rows.add(row);
            }
            return rows;
        }
    }

    static String value(String db, String sql, Object... params) throws SQLException {
        List<List<String>> rows = rows(db, sql, params);
        // Returns null when the query has no rows; otherwise the first column of the first row.
        return rows.isEmpty() ? null : rows.get(0).get(0);
    }

    /** The extras that the home screen hands every screen. */
    static Intent extras(String userLoginID, String regionID, String adminUser) {
        // AdminUser is passed through as given, so "1" makes HomeActivity open the admin status
        // screen.
        return new Intent().putExtra("userLoginID", userLoginID).putExtra("regionID", regionID)
                .putExtra("AdminUser", adminUser).putExtra("ActiveDatabase", WORK).putExtra("ActiveDatabaseID", "7");
    }
}
